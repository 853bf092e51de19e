package runnables

import capture.CameraController
import completion.Completer

/** Kind 24 (the only one): rebuilds [controller]'s session config and completes with its version. */
class CameraTaskRunnable(private val controller: CameraController, kind: Int, private val completer: Completer) : Runnable {
    override fun run() {
        // Completes with whatever version updateSessionConfig returns, on the thread that runs
        // this.
        completer.set(controller.updateSessionConfig())
    }
}

package capture

/** Removes [listener] from [controller] once its wait has ended. */
class ListenerCleanup(private val controller: CameraController, kind: Int, private val listener: ResultWaiter) : Runnable {
    /**
     * Removing a listener that is already gone has no effect.
     */
    override fun run() = controller.removeCaptureResultListener(listener)
}

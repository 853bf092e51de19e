package app.camera.core

import processing.SurfaceOutput

/** Kind 9: closes the output that could not be processed. */
class CallbackTask(private val output: SurfaceOutput, @JvmField val kind: Int) : Runnable {
    /**
     * The kind is not checked; every instance closes the output.
     */
    override fun run() = output.close()
}

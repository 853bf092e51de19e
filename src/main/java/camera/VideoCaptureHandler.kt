package camera

import pigeon.IndexedHandler

/** Serves the VideoCapture channel that [index] picks, in channel order. */
class VideoCaptureHandler(private val api: CameraApiHost, index: Int) : IndexedHandler(index) {
    /**
     * Any index above 1 is setTargetRotation; the rotation must arrive as a Long.
     */
    override fun call(args: List<Any?>): Any? = when (index) {
        0 -> api.withOutput(args[0])
        1 -> api.getOutput(args[0])
        else -> api.setTargetRotation(args[0], args[1] as Long)
    }
}

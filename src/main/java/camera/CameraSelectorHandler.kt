package camera

import pigeon.IndexedHandler

/** Serves the CameraSelector channel that [index] picks, in channel order. */
class CameraSelectorHandler(private val api: CameraApiHost, index: Int) : IndexedHandler(index) {
    /**
     * args[1] is cast unchecked; a non-list there throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun call(args: List<Any?>): Any? = when (index) {
        0 -> api.pigeon_defaultConstructor(args[0])
        1 -> api.defaultBackCamera()
        2 -> api.defaultFrontCamera()
        else -> api.filter(args[0], args[1] as List<Any?>)
    }
}

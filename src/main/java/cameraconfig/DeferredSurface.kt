package cameraconfig

/** A surface that a capture session holds until it releases it. */
class DeferredSurface {
    @Volatile
    var released = false
        private set

    fun release() {
        released = true
    }
}

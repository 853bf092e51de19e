package app.camera.support

fun interface CameraResource {
    /**
     * Releases what the resource holds; a lambda can implement it.
     */
    fun close()
}

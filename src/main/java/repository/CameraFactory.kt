package repository

import camera.CameraLookupException

interface CameraFactory {
    val cameraIds: Collection<String>

    /**
     * Throws CameraLookupException when no camera can be made for the id.
     */
    @Throws(CameraLookupException::class)
    fun createCamera(id: String): Any?
}

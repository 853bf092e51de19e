package app.camera.core

/**
 * Holds the camera id, which may be null.
 */
class CameraIdHelper(@JvmField val cameraId: String?)

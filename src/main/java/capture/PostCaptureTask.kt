package capture

/** The step after a still capture. */
class PostCaptureTask(@JvmField val cameraControl: CameraController)

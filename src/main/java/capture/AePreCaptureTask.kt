package capture

/** The AE precapture step of a still capture. */
class AePreCaptureTask(@JvmField val cameraControl: CameraController, @JvmField val captureState: CaptureState)

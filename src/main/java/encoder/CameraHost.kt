package encoder

/** A host of the encoder [session] whose callback ([run]) is delivered on an executor. */
abstract class CameraHost(val session: CameraDeviceSession = CameraDeviceSession()) : Runnable

package encoder

/** A host whose callback ([run]) is delivered on an executor. */
abstract class CameraHost : Runnable

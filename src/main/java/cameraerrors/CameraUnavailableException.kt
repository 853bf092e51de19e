package cameraerrors

/** The camera cannot be used; [cause] tells why. */
class CameraUnavailableException(cause: Throwable) : Exception(cause)

package camera

/**
 * Carries a message and the underlying cause, which may be null.
 */
class CaptureFailedException(message: String, cause: Throwable?) : Exception(message, cause)

package camera

/**
 * The message may be null; it is passed to Exception unchanged.
 */
class CameraLookupException(message: String?) : Exception(message)

package camera

/**
 * Wraps the failure as cause; the message is the cause's toString.
 */
class CameraRepositoryException(cause: Throwable) : Exception(cause)

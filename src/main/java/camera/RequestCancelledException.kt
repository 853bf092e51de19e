package camera

/**
 * Has a message only and carries no cause.
 */
class RequestCancelledException(message: String) : Exception(message)

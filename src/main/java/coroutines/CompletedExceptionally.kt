package coroutines

/** The state of a coroutine that completed with the exception [cause]. */
class CompletedExceptionally(@JvmField val cause: Throwable, val handled: Boolean)

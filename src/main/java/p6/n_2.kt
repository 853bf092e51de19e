package p6

/** The state of a coroutine that completed with the exception [a]. */
class n_2(@JvmField val a: Throwable, val handled: Boolean)

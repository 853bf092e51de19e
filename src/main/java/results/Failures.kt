package results

/** Failure results as the coroutine completions take them. */
object Failures {
    @JvmStatic
    fun createFailure(e: Throwable): Any? = p6.n_2(e, false)
}

package results

import coroutines.CompletedExceptionally

/** Failure results as the coroutine completions take them. */
object Failures {
    /**
     * Always wraps e, with the boolean argument fixed to false.
     */
    @JvmStatic
    fun createFailure(e: Throwable): Any? = CompletedExceptionally(e, false)
}

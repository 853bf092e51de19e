package coroutines

import kotlin.coroutines.CoroutineContext

/** A coroutine's completion: [context] is its context; [resumeWith] takes the result, or a failure ([CompletedExceptionally]). */
abstract class ResumeTarget(@JvmField val context: CoroutineContext) {
    /**
     * Takes a bare value, not a Result; a failure arrives as its own object.
     */
    abstract fun resumeWith(result: Any?)
}

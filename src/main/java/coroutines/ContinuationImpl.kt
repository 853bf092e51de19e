package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor

/** A continuation that the interceptor of its context may wrap, e.g. to resume it on a dispatcher. */
abstract class ContinuationImpl : Continuation<Any?> {
    private var intercepted: Continuation<Any?>? = null

    /**
     * Looked up once and cached; with no interceptor, this itself is returned.
     */
    fun intercepted(): Continuation<Any?> =
        intercepted ?: (context[ContinuationInterceptor]?.interceptContinuation(this) ?: this).also { intercepted = it }
}

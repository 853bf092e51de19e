package a6

import kotlin.coroutines.ContinuationInterceptor

/** A continuation that the interceptor of its context may wrap, e.g. to resume it on a dispatcher. */
abstract class c_2 : Y5.d_2 {
    private var intercepted: Y5.d_2? = null

    fun intercepted(): Y5.d_2 =
        intercepted ?: (context[ContinuationInterceptor]?.interceptContinuation(this) ?: this).also { intercepted = it }
}

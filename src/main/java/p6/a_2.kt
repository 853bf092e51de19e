package p6

import kotlin.coroutines.CoroutineContext

/** A coroutine's completion: [w_3] is its context; [resumeWith] takes the result, or a failure ([n_2]). */
abstract class a_2(@JvmField val w_3: CoroutineContext) {
    abstract fun resumeWith(result: Any?)
}

package u6

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import p6.v_2

/** A scope coroutine: the continuation of its block, completed once with the state that [I] is given. */
open class t_2 : Y5.d_2 {
    override val context: CoroutineContext get() = EmptyCoroutineContext

    private var state: Any? = v_2.d

    /** Completes with [proposed] unless completed already; gives the final state. */
    open fun I(proposed: Any?): Any? {
        if (state === v_2.d) state = proposed
        return state
    }

    override fun resumeWith(result: Result<Any?>) {
        I(result)
    }
}

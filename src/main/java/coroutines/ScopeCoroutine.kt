package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** A scope coroutine: the continuation of its block, completed once with the state that [makeCompletingOnce] is given. */
open class ScopeCoroutine : Continuation<Any?> {
    override val context: CoroutineContext get() = EmptyCoroutineContext

    private var state: Any? = JobStates.COMPLETING_WAITING_CHILDREN

    /** Completes with [proposed] unless completed already; gives the final state. */
    open fun makeCompletingOnce(proposed: Any?): Any? {
        // Only the first proposal is kept; later ones get the first back.
        if (state === JobStates.COMPLETING_WAITING_CHILDREN) state = proposed
        return state
    }

    override fun resumeWith(result: Result<Any?>) {
        // The Result itself is stored, so unboxState later unwraps it or rethrows.
        makeCompletingOnce(result)
    }
}

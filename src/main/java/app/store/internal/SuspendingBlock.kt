package app.store.internal

import app.kotlin.functions.SuspendFunction
import kotlin.coroutines.Continuation

/** Runs [transform] as a block of its own; [completion] is null (the block is not started by itself). */
class SuspendingBlock(private val transform: SuspendFunction, completion: Continuation<Any?>?) : SuspendFunction {
    /**
     * Delegates each call to transform, passing the value unchanged.
     */
    override suspend fun invoke(value: Any?) = transform.invoke(value)
}

package app.store

import app.kotlin.functions.SuspendFunction
import flows.ValueFlow

/** A data store: the flow of its data, and an update of it by a transform that returns the new value. */
interface FlowProvider {
    /**
     * Suspends the caller until the update through transform completes.
     */
    suspend fun collectSuspending(transform: SuspendFunction): Any?

    fun getData(): ValueFlow
}

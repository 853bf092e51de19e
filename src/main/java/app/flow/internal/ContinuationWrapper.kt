package app.flow.internal

import flows.ValueCollector

/** Passes each value on to [collector] (kind 0). */
class ContinuationWrapper(private val collector: ValueCollector, kind: Int) : ValueCollector {
    /**
     * Suspends until the wrapped collector takes the value; the kind is ignored.
     */
    override suspend fun emit(value: Any?) = collector.emit(value)
}

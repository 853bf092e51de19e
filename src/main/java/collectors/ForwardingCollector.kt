package collectors

import flows.ValueCollector

/** Passes each value on to [downstream]; [kind] names the call site that made it. */
class ForwardingCollector(private val downstream: ValueCollector, @JvmField val kind: Int) : ValueCollector {
    /**
     * Suspends until downstream has handled the value; nothing is buffered.
     */
    override suspend fun emit(value: Any?) = downstream.emit(value)
}

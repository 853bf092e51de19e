package collecting

import flows.ValueCollector
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/** Passes values to [collector] only from the coroutine context it was made in, and only until released. */
class CheckedCollector(private val collector: ValueCollector, private val context: CoroutineContext) : ValueCollector {
    /**
     * Set by releaseIntercepted; once true, every emit throws.
     */
    private var released = false

    override suspend fun emit(value: Any?) {
        // Emitting from another context or after release throws IllegalStateException.
        check(!released && coroutineContext == context) { "Flow invariant is violated" }
        collector.emit(value)
    }

    fun releaseIntercepted() {
        released = true
    }
}

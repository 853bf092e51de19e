package flows

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/** An atomic cell holding a state; read it through [stateField]. */
class StateCell(initial: Any) {
    @Volatile
    @JvmField
    var state: Any? = initial

    /**
     * Succeeds only if state is the very object expect, compared by identity.
     */
    fun compareAndSet(expect: Any?, update: Any) = stateField.compareAndSet(this, expect, update)

    companion object {
        @JvmField
        val stateField: AtomicReferenceFieldUpdater<StateCell, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(StateCell::class.java, Any::class.java, "state")
    }
}

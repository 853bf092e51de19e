package coroutines

/** Completion states: [COMPLETING_WAITING_CHILDREN] marks a completion that still waits; [unboxState] gives a completed state's value. */
object JobStates {
    /**
     * Compared by identity; no other value can equal this fresh object.
     */
    @JvmField
    val COMPLETING_WAITING_CHILDREN = Any()

    /** A Result that a resumed continuation delivered gives its value (a failure throws); other states are the value. */
    @JvmStatic
    fun unboxState(state: Any?): Any? = if (state is Result<*>) state.getOrThrow() else state
}

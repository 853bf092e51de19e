package p6

/** Completion states: [d] marks a completion that still waits; [o] gives a completed state's value. */
object v_2 {
    @JvmField
    val d = Any()

    /** A Result that a resumed continuation delivered gives its value (a failure throws); other states are the value. */
    @JvmStatic
    fun o(state: Any?): Any? = if (state is Result<*>) state.getOrThrow() else state
}

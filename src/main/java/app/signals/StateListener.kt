package app.signals

/** Receives a state change. */
fun interface StateListener {
    /**
     * Called with each new state, which may be null.
     */
    fun onStateChanged(state: Any?)
}

package app.mediautil

/** Gives its current state. */
fun interface StateHolder {
    /**
     * The state may be null; a lambda can implement it.
     */
    fun currentState(): Any?
}

package util

/** An event applied to a listener. */
fun interface ListenerEvent {
    /**
     * Applies the event to obj, which may be null.
     */
    fun invoke(obj: Any?)
}

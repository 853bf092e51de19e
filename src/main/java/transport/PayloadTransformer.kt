package transport

/** Turns an event into the payload a transport sends. */
fun interface PayloadTransformer {
    /**
     * Called per event; both the event and the payload may be null.
     */
    fun transform(o: Any?): Any?
}

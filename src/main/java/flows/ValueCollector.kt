package flows

/** Receives the values of a flow. */
fun interface ValueCollector {
    /**
     * Suspends, so the flow waits for each emit to return.
     */
    suspend fun emit(value: Any?)
}

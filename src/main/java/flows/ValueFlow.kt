package flows

/** A cold flow: each collect runs it into the collector. */
interface ValueFlow {
    suspend fun collect(collector: ValueCollector)
}

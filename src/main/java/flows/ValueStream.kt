package flows

/** A cold flow: each collect sends its values to the collector. */
interface ValueStream {
    suspend fun collect(collector: ValueCollector)
}

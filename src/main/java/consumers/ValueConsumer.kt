package consumers

/**
 * Takes one value, which may be null.
 */
fun interface ValueConsumer {
    fun accept(value: Any?)
}

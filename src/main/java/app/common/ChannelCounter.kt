package app.common

/** A count of [channels]; [enable] sets it. */
class ChannelCounter(var channels: Int) {
    /**
     * Replaces the count rather than adding to it.
     */
    fun enable(count: Int) {
        channels = count
    }
}

package autoscroll

/** The scroll curve's input over time: it ramps from 0 to 0.5 after [startTime], and from [stopValue] to 1 after [stopTime]. */
class ClampedScroller(private val rampUpDuration: Int, @JvmField val rampDownDuration: Int) {
    @JvmField var startTime = 0L
    /**
     * -1 means no stop yet, which keeps the ramp-up branch.
     */
    @JvmField var stopTime = -1L
    @JvmField var deltaTime = 0L
    @JvmField var stopValue = 0f

    /** The top speed, in px per ms (negative: up). */
    @JvmField var deltaY = 0f

    fun getValueAt(time: Long) = when {
        time < startTime -> 0f
        // With rampUpDuration 500, 250 ms after startTime gives 0.25; from 500 ms it holds at 0.5.
        stopTime < 0 || time < stopTime -> 0.5f * ((time - startTime).toFloat() / rampUpDuration).coerceIn(0f, 1f)
        else -> stopValue + (1 - stopValue) * ((time - stopTime).toFloat() / rampDownDuration).coerceIn(0f, 1f)
    }
}

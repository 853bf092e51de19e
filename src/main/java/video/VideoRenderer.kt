package video

/** A video renderer's output, event dispatcher and frame counters. */
class VideoRenderer(@JvmField val eventDispatcher: VideoEventDispatcher) {
    @JvmField
    var displaySurface: Any? = null

    @JvmField
    var renderedFirstFrame = false

    @JvmField
    var droppedInputs = 0

    @JvmField
    var droppedFrames = 0

    /**
     * Dropped inputs count in both totals: inputs 2 and outputs 3 add 2 and 5.
     */
    fun updateDroppedCounters(inputs: Int, outputs: Int) {
        droppedInputs += inputs
        droppedFrames += inputs + outputs
    }
}

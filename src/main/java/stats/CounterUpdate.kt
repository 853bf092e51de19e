package stats

/** Frames rendered and dropped since the last update. */
class CounterUpdate(@JvmField val renderedCount: Int, @JvmField val droppedCount: Int)

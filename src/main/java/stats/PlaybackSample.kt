package stats

/** The playback position and speed at one moment. */
class PlaybackSample(@JvmField val positionMs: Long, @JvmField val speed: Float)

package measurement

/** The moment the app went to the background, for [callback]'s session tracker (kind 26). */
class BackgroundTask(@JvmField val callback: SessionTracker.Callback, @JvmField val elapsedRealtime: Long, @JvmField val timestampMillis: Long)

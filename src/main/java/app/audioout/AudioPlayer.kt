package app.audioout

import app.analytics.AnalyticsCollector
import app.player.PlaylistTimeline
import app.player.Timeline

/** The player that audio output reports to, with its analytics; it plays [currentPeriodUid] of its [timeline]. */
class AudioPlayer(val analytics: AnalyticsCollector) {
    /**
     * Starts as an empty playlist timeline, never null.
     */
    var timeline: Timeline = PlaylistTimeline(emptyArray())
    var currentPeriodUid: Any? = null

    init {
        // Registers itself during construction, so the collector knows this player before any
        // event.
        analytics.player = this
    }

    fun currentTimeline() = timeline

    /** The player's listener for its renderers' events. */
    inner class ComponentListener {
        val player get() = this@AudioPlayer
    }
}

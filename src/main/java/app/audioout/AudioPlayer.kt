package app.audioout

import app.analytics.AnalyticsCollector

/** The player that audio output reports to, with its analytics. */
class AudioPlayer(val analytics: AnalyticsCollector) {
    /** The player's listener for its renderers' events. */
    inner class ComponentListener {
        val player get() = this@AudioPlayer
    }
}

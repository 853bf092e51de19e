package app.audioout

import app.eventlisteners.ListenerEvent

/** Posted by an audio event dispatcher; kind 2 reports a released audio track's config to the player's analytics. */
class DispatchRunnable(private val dispatcher: EventDispatcher, private val config: TrackConfig, val kind: Int) : Runnable {
    override fun run() {
        val analytics = dispatcher.listener.player.analytics
        // Stamped with the reading period, not the playing one; flag 1032 matches event kind 26.
        analytics.sendEvent(analytics.eventTimeFor(analytics.queueTracker.readingPeriod), 1032, ListenerEvent(26, config))
    }
}

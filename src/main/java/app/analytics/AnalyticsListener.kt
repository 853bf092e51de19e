package app.analytics

import app.audioout.TrackConfig

/** Receives the player's analytics events. */
interface AnalyticsListener {
    /**
     * Bodies are empty, so listeners override only the events they need.
     */
    fun onAudioDisabled(time: EventTime) {}

    fun onAudioTrackReleased(time: EventTime, config: TrackConfig) {}
}

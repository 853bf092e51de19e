package app.eventlisteners

import app.analytics.AnalyticsListener
import app.analytics.EventTime
import app.audioout.TrackConfig

/** An event for each analytics listener; kind 25: audio disabled (flag 1013), 26: audio track released (1032) with its config. */
class ListenerEvent(val kind: Int, private val value: Any? = null) {
    /**
     * Every kind other than 25 is treated as a track release, so value must be a TrackConfig.
     */
    operator fun invoke(listener: AnalyticsListener, time: EventTime) =
        if (kind == 25) listener.onAudioDisabled(time) else listener.onAudioTrackReleased(time, value as TrackConfig)
}

package app.videocall

import stats.PlaybackSample

/** Playback statistics that the stats events update. */
class PlaybackStatsTracker {
    var lastSample: PlaybackSample? = null
    /**
     * Running totals, both zero until stats events update them.
     */
    var renderedTotal = 0
    var droppedTotal = 0
    var dataType = 0
}

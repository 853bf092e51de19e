package app.player

import app.timeline.MediaTimeline

/** The playlist's timeline: its child timelines one after another. */
class PlaylistTimeline(val timelines: Array<MediaTimeline>) : Timeline() {
    /**
     * Empty when every child is; no children also counts as empty.
     */
    override fun isEmpty() = timelines.all { it.isEmpty() }

    override fun getPeriod(uid: Any?, period: Period) = timelines.first { uid in it.windowOffsetsUs }.getPeriod(uid, period)
}

package app.timeline

import app.player.Period
import app.player.Timeline

/** One media source's timeline: its periods by uid, with each one's window offset. */
class MediaTimeline(val windowOffsetsUs: Map<Any?, Long>) : Timeline() {
    /**
     * Empty when no period uid has an offset.
     */
    override fun isEmpty() = windowOffsetsUs.isEmpty()

    /**
     * getValue throws NoSuchElementException for a uid without an offset.
     */
    override fun getPeriod(uid: Any?, period: Period) = period.apply { windowOffsetUs = windowOffsetsUs.getValue(uid) }
}

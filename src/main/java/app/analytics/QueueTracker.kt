package app.analytics

import app.player.Period
import app.player.Timeline
import collect.ObjectList
import source.ExecutionEvent

/** Tracks the player's media periods: the queue ([entries]), the one playing ([first]), being read, and the player's [current] one, in [timeline]. */
class QueueTracker {
    var readingPeriod: ExecutionEvent? = null
    var entries = ObjectList(emptyList())
    var first: ExecutionEvent? = null
    var current: ExecutionEvent? = null
    val periodInfo = Period()
    /**
     * Null until the first refresh; only refresh sets it.
     */
    var timeline: Timeline? = null
        private set

    fun refresh(timeline: Timeline) {
        this.timeline = timeline
    }
}

package util

import app.audioout.AudioPlayer
import app.player.Period
import source.ExecutionEvent

object ObserverRegistry {
    /** The queued period the player plays now (by its uid), else [playing] if it is that one; [period] gets its details. */
    @JvmStatic
    fun locate(player: AudioPlayer?, queue: List<*>, playing: ExecutionEvent?, period: Period?): ExecutionEvent? {
        // A null player throws NullPointerException.
        val uid = player!!.currentPeriodUid
        // Queue items must be ExecutionEvents; a queued match wins over playing.
        val found = queue.firstOrNull { (it as ExecutionEvent).uid == uid } as ExecutionEvent? ?: playing?.takeIf { it.uid == uid }
        // period is filled only when a match is found.
        if (found != null && period != null) player.timeline.getPeriod(uid, period)
        return found
    }
}

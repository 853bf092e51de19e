package session

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import measurement.TimerRunnable

/** Engagement time between updates; [pendingTask] reports it later. */
class UploadTimer {
    /**
     * last only moves when a span is recorded, so refused short spans keep adding up toward the
     * next update.
     */
    @JvmField var last = SystemClock.elapsedRealtime()
    @JvmField var engagedMillis = 0L
    @JvmField val pendingTask = TimerRunnable(Handler(Looper.getMainLooper())) { update(SystemClock.elapsedRealtime(), false, true) }

    /** Adds the time since the last update; without [force], spans under a second wait. [report] logs the span. */
    fun update(now: Long, force: Boolean, report: Boolean): Boolean {
        val span = now - last
        // Short spans add to the next one: from last 0, now 600 is refused, then now 1500 adds
        // 1500.
        if (!force && span < 1000) return false
        engagedMillis += span
        last = now
        if (report) Log.v("FA", "Recording user engagement, ms: $span")
        return true
    }
}

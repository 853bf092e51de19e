package measurement

import android.os.SystemClock

/** Tracks the time spent in the current session. */
class SessionTracker {
    /** Elapsed realtime at which the current session began. */
    @JvmField
    var sessionStart = SystemClock.elapsedRealtime()

    fun resetSession() {
        sessionStart = SystemClock.elapsedRealtime()
    }
}

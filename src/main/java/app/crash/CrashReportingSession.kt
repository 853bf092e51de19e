package app.crash

import android.content.SharedPreferences

/** Crash-reporting flags, kept in [prefs]. */
class CrashReportingSession(private val prefs: SharedPreferences) {
    /**
     * apply writes to disk asynchronously; the in-memory value changes at once.
     */
    fun putFlag(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
}

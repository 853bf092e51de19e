package measurement

import android.content.Context

/** Persisted measurement preferences. */
class AppPreferences(context: Context) {
    /**
     * Mode 0 keeps the file private to the app.
     */
    private val prefs = context.getSharedPreferences("measurement.prefs", 0)
    @JvmField val backgrounded = Bool("backgrounded")

    inner class Bool(private val key: String) {
        // false when never set.
        fun get() = prefs.getBoolean(key, false)

        fun set(value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    }
}

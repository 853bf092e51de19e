package prefs

import android.content.SharedPreferences

/** A persisted long, 0 while unset. */
class LongPreference(private val prefs: SharedPreferences, private val key: String) {
    fun get() = prefs.getLong(key, 0)

    /**
     * apply writes to disk asynchronously, but get sees the new value at once.
     */
    fun set(value: Long) = prefs.edit().putLong(key, value).apply()
}

package checks

import android.util.Log

/** Precondition checks. */
object Checks {
    @JvmStatic
    fun <T> requireNonNull(value: T?): T = value ?: throw NullPointerException()

    @JvmStatic
    fun <T> checkNotNull(value: T?): T = requireNonNull(value)

    @JvmStatic
    fun checkState(condition: Boolean) = check(condition)

    /**
     * Takes the message first, unlike Kotlin's require.
     */
    @JvmStatic
    fun require(message: String, condition: Boolean) = require(condition) { message }

    @JvmStatic
    fun logError(tag: String, message: String, t: Throwable) {
        Log.e(tag, message, t)
    }
}

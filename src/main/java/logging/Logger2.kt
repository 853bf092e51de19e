package logging

import android.util.Log

/** Tagged logging, and a state check that fails with its message. */
object Logger2 {
    @JvmStatic
    fun log(tag: String, message: String, t: Throwable) {
        Log.e(tag, message, t)
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, message: String, t: Throwable? = null) {
        Log.e(tag, message, t)
    }

    /**
     * Throws IllegalStateException carrying message when condition is false.
     */
    @JvmStatic
    fun check(message: String, condition: Boolean) = check(condition) { message }
}

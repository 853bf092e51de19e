package logging

import android.util.Log

/** Camera logging, and a state check that fails when its condition is false. */
object CameraLog {
    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String, message: String, t: Throwable? = null) {
        // t may be null; only the message is logged then.
        Log.w(tag, message, t)
    }

    @JvmStatic
    fun error(tag: String, message: String, t: Throwable?) {
        Log.e(tag, message, t)
    }

    /**
     * Throws IllegalStateException when condition is false; a null message becomes empty.
     */
    @JvmStatic
    fun checkState(message: String?, condition: Boolean) = check(condition) { message ?: "" }
}

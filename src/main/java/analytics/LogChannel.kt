package analytics

import android.util.Log

/** Writes messages, followed by their arguments, to logcat at one priority under one tag. */
class LogChannel(private val priority: Int, private val tag: String) {
    fun log(message: String) = write(message)

    fun logWithArg(arg: Any?, message: String) = write(message, arg)

    fun logWithTwoArgs(message: String, arg1: Any?, arg2: Any?) = write(message, arg1, arg2)

    fun logWithThreeArgs(message: String, arg1: Any?, arg2: Any?, arg3: Any?) = write(message, arg1, arg2, arg3)

    private fun write(message: String, vararg args: Any?) {
        // Arguments follow a colon, comma-separated: "Bad id" with 3 and null logs "Bad id: 3,
        // null".
        Log.println(priority, tag, if (args.isEmpty()) message else message + args.joinToString(", ", ": "))
    }
}

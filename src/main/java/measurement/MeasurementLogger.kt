package measurement

import android.util.Log

/** The measurement log, one channel per level. */
class MeasurementLogger {
    @JvmField
    val verbose = Channel(Log.VERBOSE)

    @JvmField
    val error = Channel(Log.ERROR)

    class Channel(private val priority: Int) {
        fun log(message: String) {
            Log.println(priority, "FA", message)
        }

        // Logs "message: arg"; a null arg prints "null".
        fun logWith(arg: Any?, message: String) = log("$message: $arg")
    }
}

package listeners

import android.os.Bundle

/** The app's listener for measurement events. */
fun interface MeasurementEventListener {
    /** The measurement service logged event [name] from [origin] with [params] at [timestamp] (ms). */
    fun onEvent(origin: String, name: String, params: Bundle, timestamp: Long)
}

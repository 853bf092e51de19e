package measurement

import android.os.Bundle

/** Records analytics events and user properties in the order they are logged. */
class EventLogger {
    @JvmField
    val userProperties = HashMap<String, Any?>()

    @JvmField
    val events = ArrayList<Event>()

    data class Event(val origin: String, val name: String, val params: Bundle?, val timeMillis: Long)

    fun setUserProperty(timeMillis: Long, value: Any?, origin: String, name: String) {
        // Only the latest value per name is kept; time and origin are not stored.
        userProperties[name] = value
    }

    /**
     * Argument order differs from logEventDetailed: origin and name come last here.
     */
    fun logEvent(timeMillis: Long, params: Bundle, origin: String, name: String) =
        logEventDetailed(origin, name, params, false, true, timeMillis)

    fun logEventDetailed(origin: String, name: String, params: Bundle?, fromApp: Boolean, toListeners: Boolean, timeMillis: Long) {
        // fromApp and toListeners are not recorded; params may be null.
        events.add(Event(origin, name, params, timeMillis))
    }
}

package eventlog

import android.os.Bundle
import android.util.Log
import receivers.AnalyticsEventReceiver

/** Logs analytics events and keeps their names. */
class EventLogger : AnalyticsEventReceiver {
    @JvmField val events = ArrayList<String>()

    override fun onEvent(params: Bundle, name: String) {
        Log.d("EventLogger", "$name $params")
        // Only names are kept; parameters are logged, then dropped.
        events.add(name)
    }
}

package receivers

import android.os.Bundle

fun interface AnalyticsEventReceiver {
    /**
     * The parameters come before the event name.
     */
    fun onEvent(params: Bundle, name: String)
}

package app.adapter.events

import android.os.Bundle
import app.camera.core.MultiRoleHolder
import app.versioning.MessagingHelper
import listeners.MeasurementEventListener

/** The measurement listener (kind 1) of a type-19 [helper]: hands each event to the helper's analytics holder. */
class OnEventListener(val helper: MessagingHelper, val kind: Int) : MeasurementEventListener {
    /**
     * Only the name and params go on; origin and timestamp are dropped. The cast fails unless the
     * helper's target is a MultiRoleHolder.
     */
    override fun onEvent(origin: String, name: String, params: Bundle, timestamp: Long) =
        (helper.target as MultiRoleHolder).onAnalyticsMessage(EVENT_MESSAGE, Bundle().apply { putString("name", name); putBundle("params", params) })

    companion object {
        /** The analytics message id of a logged event. */
        const val EVENT_MESSAGE = 2
    }
}

package shared

import android.os.Bundle
import app.support.MultiAdapter2
import measurement.ClientComponent

/** Logs an app's event on the measurement worker (kind 10), stamped with the time it was made. */
class DeferredCall(
    private val adapter: MultiAdapter2,
    private val appId: String?,
    private val name: String?,
    private val params: Bundle?,
    kind: Int
) : Runnable {
    /**
     * Taken at construction, so a delayed run still logs when the call was made.
     */
    private val timeMillis = System.currentTimeMillis()

    override fun run() {
        // With no measurement service the call is dropped; a null appId or name throws.
        val service = (adapter.target as ClientComponent).measurementService ?: return
        service.eventLogger.logEventDetailed(appId!!, name!!, params, true, false, timeMillis)
    }
}

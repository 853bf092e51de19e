package analytics

import android.os.Bundle
import org.json.JSONObject
import receivers.AnalyticsEventReceiver

/** Keeps each crash-reporting analytics event as a breadcrumb line. */
class BreadcrumbReceiver : AnalyticsEventReceiver {
    @JvmField val breadcrumbs = ArrayList<String>()

    override fun onEvent(params: Bundle, name: String) {
        val p = JSONObject()
        for (key in params.keySet()) p.put(key, params.get(key))
        breadcrumbs.add("\$A\$:" + JSONObject().put("name", name).put("parameters", p))
    }
}

package app.crash.breadcrumbs

import app.crash.core.AnalyticsReceiver

/** Takes the receiver that breadcrumbs go to. */
interface BufferingListener {
    /**
     * Called with the receiver that later breadcrumbs go to.
     */
    fun register(receiver: AnalyticsReceiver)
}

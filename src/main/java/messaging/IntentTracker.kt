package messaging

import android.content.Intent

/** Records the last intent whose task completed. */
object IntentTracker {
    /**
     * Volatile so the latest intent is seen on any thread; each track overwrites it.
     */
    @Volatile
    var last: Intent? = null
        private set

    @JvmStatic
    fun track(intent: Intent) {
        last = intent
    }
}

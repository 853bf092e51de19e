package location

import api.SubscriptionKey

/** The location API that registered a listener. */
fun interface LocationApi {
    /**
     * key selects the listener to unregister.
     */
    fun unregisterListener(key: SubscriptionKey, requestCode: Int)
}

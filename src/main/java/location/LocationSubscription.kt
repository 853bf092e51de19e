package location

import registration.SubscriptionHolder

/** A registered location listener; its [registration] is also the lock over its state. */
class LocationSubscription(api: LocationApi, holder: SubscriptionHolder) {
    /** u: still registered; v: the holder of the listener's key; w: the API it is registered with. */
    class Registration(@JvmField var u: Boolean, @JvmField val v: SubscriptionHolder, @JvmField val w: LocationApi)

    /**
     * Starts registered (u true); lock on it before reading or changing u.
     */
    @JvmField
    val registration = Registration(true, holder, api)
}

package app.components

import app.core.Payload

/** Takes a new subscription with its payload. */
fun interface SubscriptionConsumer {
    /**
     * Subscription and payload may be null; the consumer must accept both.
     */
    fun accept(subscription: Any?, payload: Payload?)
}

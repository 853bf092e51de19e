package registration

import api.SubscriptionKey

/** Holds the key of a listener registration, null once it is gone. */
class SubscriptionHolder(@JvmField var key: SubscriptionKey?)

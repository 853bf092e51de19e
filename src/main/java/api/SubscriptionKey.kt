package api

/** Identifies one registered location listener. */
class SubscriptionKey

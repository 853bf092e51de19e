package app.registry

/** Shared components, looked up by key. */
class ComponentRegistry(private val components: Map<String, Any>) {
    /**
     * Null when no component is stored under the key.
     */
    fun retrieve(key: String): Any? = components[key]

    companion object {
        const val SUBSCRIPTION_CONSUMER = "subscriptionConsumer"
    }
}

package app.transportruntime

import app.transport.UploadPriority

/** Where and how urgently events are delivered. */
data class DeliveryContext(val backendName: String, val priority: UploadPriority = UploadPriority.DEFAULT) {
    /**
     * Returns a copy with the same backend; this context is unchanged.
     */
    fun withPriority(priority: UploadPriority) = copy(priority = priority)
}

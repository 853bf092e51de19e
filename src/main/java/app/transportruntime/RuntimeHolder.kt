package app.transportruntime

/** The transport runtime: one instance, set up by [initialize], whose [uploader] sends a context's events to its backend. */
class RuntimeHolder private constructor(val uploader: Uploader) {
    fun interface Uploader {
        fun upload(context: DeliveryContext, attemptNumber: Int)
    }

    companion object {
        /**
         * Volatile, so an instance set by initialize is seen on other threads.
         */
        @Volatile
        private var instance: RuntimeHolder? = null

        @JvmStatic
        fun initialize(uploader: Uploader) {
            // Calling again replaces the instance.
            instance = RuntimeHolder(uploader)
        }

        @JvmStatic
        fun getInstance(): RuntimeHolder = instance ?: throw IllegalStateException("Not initialized!")
    }
}

package measurement

/** The measurement flags and their defaults. */
object Flags {
    /**
     * 2,592,000,000 ms is 30 days.
     */
    @JvmField val triggerUriMaxAge = Flag("measurement.trigger_uri_max_age_millis", 2_592_000_000L)
    /**
     * 15,000 ms is 15 seconds.
     */
    @JvmField val uploadDelay = Flag("measurement.upload_delay_millis", 15_000L)
    @JvmField val batchUploadEnabled = Flag("measurement.batch_upload_enabled", false)
    @JvmField val batchUploadLatency = Flag("measurement.batch_upload_latency_millis", 60_000L)
}

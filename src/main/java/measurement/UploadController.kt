package measurement

import java.util.concurrent.atomic.AtomicBoolean

/** Owns the upload components, set up once on the worker thread (kind 27), and processes uploads. */
class UploadController(@JvmField val provider: ConfigProvider) {
    @JvmField var deviceHelper: DeviceHelper? = null
    @JvmField var database: MeasurementDatabase? = null
    @JvmField var configWrapper: ConfigWrapper? = ConfigWrapper()
    @JvmField var uploadState: UploadState? = null
    @JvmField var consentStore: ConsentStore? = null
    @JvmField var metadataStore: MetadataStore? = null
    @JvmField var sessionManager: SessionManager? = null
    @JvmField var uploadScheduler: UploadScheduler? = null
    /**
     * UploadComponent raises initializedCount when a component initializes, and expectedCount when
     * one is made.
     */
    @JvmField var initializedCount = 0
    @JvmField var expectedCount = 0
    @JvmField val initialized = AtomicBoolean()
    @JvmField var uploadRuns = 0

    fun getScheduler() = provider.scheduler

    fun getSettings() = provider.settings

    fun getLog() = provider.log

    fun getClock() = provider.clock

    /** Uploads the stored data; the upload server is outside the app, so a run is only counted. */
    fun processUploads() {
        // Throws IllegalStateException off the worker thread before counting, so uploadRuns
        // changes on one thread only.
        getScheduler().checkOnWorkerThread()
        uploadRuns++
    }

    companion object {
        /**
         * Throws IllegalStateException with "Upload Component not created" for null; otherwise
         * defers to the component's own check.
         */
        @JvmStatic
        fun ensureInitialized(component: Component?) = checkNotNull(component) { "Upload Component not created" }.checkInitialized()
    }
}

package measurement

import analytics.MeasurementLog
import android.content.Context
import java.time.Clock

/** The measurement runtime: its components, log, settings and worker thread. */
class ConfigProvider(@JvmField val context: Context) {
    /**
     * UTC wall clock, independent of the device time zone.
     */
    @JvmField val clock: Clock = Clock.systemUTC()
    @JvmField val log = MeasurementLog("FA")
    @JvmField val scheduler = WorkerScheduler()
    @JvmField val preferences = AppPreferences(context)
    @JvmField val settings = Settings(context)
    @JvmField val uploadJob = UploadJob(scheduler)
    /**
     * These receive this during construction; only fields declared above are set yet.
     */
    @JvmField val utils = MeasurementUtils(this)
    @JvmField val triggerRegistrar = TriggerRegistrar(this).apply { initialize() }
    /**
     * Initialized at once, so checkInitialized passes for it.
     */
    val serviceClient = ServiceClient(this).apply { initialize() }

    companion object {
        @JvmStatic
        fun requireInitialized(component: Any?) {
            // Only null fails; whether the component was initialized is not checked here.
            checkNotNull(component) { "Component not created" }
        }

        @JvmStatic
        fun requireNonNull(component: Any?) = requireInitialized(component)

        @JvmStatic
        fun requirePresent(component: Any?) = requireInitialized(component)

        /**
         * Also requires initialize() to have run.
         */
        @JvmStatic
        fun requireActive(component: Component?) = checkNotNull(component) { "Component not created" }.checkInitialized()
    }
}

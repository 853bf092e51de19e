package analytics

import android.util.Log

/** Log channels by level; errors and warnings also by target (service, local, general) under tag suffixes. */
class MeasurementLog(tag: String) {
    @JvmField val verbose = LogChannel(Log.VERBOSE, tag)
    @JvmField val debug = LogChannel(Log.DEBUG, tag)
    @JvmField val info = LogChannel(Log.INFO, tag)
    @JvmField val warning = LogChannel(Log.WARN, tag)
    /**
     * Local and service channels differ only by tag suffix, so logcat can filter them: tag M gives
     * "M-local" and "M-service".
     */
    @JvmField val localWarning = LogChannel(Log.WARN, "$tag-local")
    @JvmField val serviceWarning = LogChannel(Log.WARN, "$tag-service")
    @JvmField val error = LogChannel(Log.ERROR, tag)
    @JvmField val localError = LogChannel(Log.ERROR, "$tag-local")
    @JvmField val serviceError = LogChannel(Log.ERROR, "$tag-service")
}

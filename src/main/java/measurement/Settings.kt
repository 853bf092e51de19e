package measurement

import android.app.ActivityManager
import android.content.Context

/** Measurement settings: flag values, overridden by the remote config ([configWrapper]). */
class Settings(private val context: Context) {
    /**
     * Null means no remote config, and each flag is then given null.
     */
    @JvmField var configWrapper: ConfigWrapper? = null

    /** Packages that upload with the short latency. */
    @JvmField val appScope = HashSet<String>()

    /** A background-restricted app does not time engagement. */
    fun isRestricted() = (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isBackgroundRestricted

    /**
     * A flag that yields a non-Boolean throws ClassCastException here, and getLong does the same
     * for non-Long values.
     */
    fun isEnabled(packageName: String?, flag: Flag) = flag.get(configWrapper?.get(packageName, flag.name)) as Boolean

    fun getLong(packageName: String?, flag: Flag) = flag.get(configWrapper?.get(packageName, flag.name)) as Long
}

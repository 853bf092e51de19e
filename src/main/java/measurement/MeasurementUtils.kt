package measurement

import android.content.pm.PackageManager
import android.os.Build

/** Measurement checks: trigger eligibility, the Play services version and upload latency. */
class MeasurementUtils(owner: ConfigProvider) : Component(owner) {
    private val context = owner.context

    /** 1 when the app may register triggers (ad services attribution, Android 13 and up), else 0. */
    fun getTriggerEligibility() = if (Build.VERSION.SDK_INT >= 33 &&
        context.checkSelfPermission("android.permission.ACCESS_ADSERVICES_ATTRIBUTION") == PackageManager.PERMISSION_GRANTED) 1L else 0L

    /** The installed Play services version (its version code / 1000), 0 without it. */
    fun getClientVersion() = try {
        // Drops the last three digits, e.g. 231234044 gives 231234.
        context.packageManager.getPackageInfo("com.google.android.gms", 0).longVersionCode / 1000
    } catch (e: PackageManager.NameNotFoundException) {
        // 0 marks Play services missing here, where GmsCoreClient uses -1.
        0L
    }

    /**
     * Exact package match; an empty set never matches.
     */
    fun usesShortLatency(packageName: String, shortLatencyPackages: Set<String>) = packageName in shortLatencyPackages
}

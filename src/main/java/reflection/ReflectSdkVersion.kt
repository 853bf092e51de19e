package reflection

import android.os.Build

/** The platform: [sdkVersion] is the Android SDK level, null off Android. */
object ReflectSdkVersion {
    /**
     * Reading SDK_INT off Android throws, and runCatching turns that into null.
     */
    @JvmField
    val sdkVersion: Int? = runCatching { Build.VERSION.SDK_INT }.getOrNull()
}

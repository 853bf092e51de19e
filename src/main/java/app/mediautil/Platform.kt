package app.mediautil

import android.os.Build

/** The platform the app runs on. */
object Platform {
    /**
     * Read once at class load; the SDK level does not change while running.
     */
    @JvmField
    val sdkInt = Build.VERSION.SDK_INT
}

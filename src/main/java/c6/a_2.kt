package c6

import android.os.Build

/** The platform: [a] is the Android SDK level, null off Android. */
object a_2 {
    @JvmField
    val a: Int? = runCatching { Build.VERSION.SDK_INT }.getOrNull()
}

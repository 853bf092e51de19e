// Stand-in for CameraX's thread checks.
package androidx.camera.core.impl.utils

import android.os.Looper

object Threads {
    /** Fails off the main thread. */
    @JvmStatic
    fun checkMainThread() = check(isMainThread()) { "Not in application's main thread" }

    /** Whether this is the main thread. */
    @JvmStatic
    fun isMainThread() = Looper.getMainLooper().isCurrentThread
}

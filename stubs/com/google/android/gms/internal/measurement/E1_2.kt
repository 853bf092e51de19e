// Stand-in for a Play services thread check (obfuscated name).
package com.google.android.gms.internal.measurement

import android.os.Looper

class E1_2 {
    companion object {
        /** Fails off the main thread. */
        @JvmStatic
        fun e() = check(o()) { "Not in application's main thread" }

        /** Whether this is the main thread. */
        @JvmStatic
        fun o() = Looper.getMainLooper().isCurrentThread
    }
}

package app.camera.core

import androidx.lifecycle.C_2
import usecase.ObserverWrapper

/** Kind 2: moves the holder's state from the old observer wrapper to the new one. */
class ObserverRunnable(private val holder: MultiRoleHolder, private val old: ObserverWrapper?, private val new: ObserverWrapper, @JvmField val kind: Int) : Runnable {
    override fun run() {
        val state = holder.primary as C_2
        if (old != null) state.i(old)
        state.e(new)
    }
}

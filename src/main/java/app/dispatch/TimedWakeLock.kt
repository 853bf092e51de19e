package app.dispatch

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.PowerManager

/** A counted wake lock, held per work tag; a timed acquire is force-released when its timeout runs out (kind 0). */
class TimedWakeLock(context: Context, @JvmField val tag: String) {
    @JvmField val lock = Any()
    @JvmField var refCount = 0
    private val tags = HashMap<String, Int>()
    /**
     * Not reference counted; refCount alone decides when the system lock is taken and freed.
     */
    private val wakeLock = (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag).apply { setReferenceCounted(false) }

    fun acquire(workTag: String?, timeoutMs: Long) = synchronized(lock) {
        if (workTag != null) tags.merge(workTag, 1, Int::plus)
        // Every acquire posts its own timeout, tagged or not.
        if (refCount++ == 0) wakeLock.acquire()
        Handler(Looper.getMainLooper()).postDelayed(DispatchTask(this, 0), timeoutMs)
    }

    fun isHeld() = synchronized(lock) { refCount > 0 }

    /** Drops the holds taken under a work tag. */
    fun releaseTags() = synchronized(lock) {
        repeat(tags.values.sum()) { release() }
        tags.clear()
    }

    /**
     * Extra releases stop at zero instead of going negative.
     */
    fun release() = synchronized(lock) { if (refCount > 0 && --refCount == 0) wakeLock.release() }
}

package video

import android.os.Handler

/** Hands a video renderer's events to [listener] on [handler]'s thread. */
class VideoEventDispatcher(@JvmField val handler: Handler?, @JvmField val listener: Listener) {
    /**
     * handler may be null.
     */
    fun interface Listener {
        fun onRenderedFirstFrame(output: Any?, renderTimeMs: Long)
    }
}

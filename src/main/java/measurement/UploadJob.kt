package measurement

import android.os.Handler
import android.os.Looper

/** The upload alarm: after a delay, [task] (set by UploadScheduler) runs on the worker; a new schedule replaces the last. */
class UploadJob(private val worker: WorkerScheduler) {
    @JvmField var task: Runnable? = null
    private val handler = Handler(Looper.getMainLooper())

    fun schedule(delayMs: Long) {
        // Drops every earlier post on this handler, so only the latest schedule fires.
        handler.removeCallbacksAndMessages(null)
        // The task is read when the delay ends; if it is still null, nothing runs.
        handler.postDelayed({ task?.let(worker::post) }, delayMs)
    }
}

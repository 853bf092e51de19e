package measurement

import android.os.Handler

/** A task run on [handler] after a delay, until cancelled. */
class TimerRunnable(private val handler: Handler, private val task: Runnable) {
    fun schedule(delayMs: Long) = handler.postDelayed(task, delayMs)

    /**
     * Removes only pending posts of this task; a run already under way finishes.
     */
    fun cancel() = handler.removeCallbacks(task)
}

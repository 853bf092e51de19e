package loading

import java.io.IOException
import retry.RetryDecision

/** Told how a load ended; on error it decides whether to retry. */
interface LoadCallback {
    fun onLoadCompleted(loadable: Loadable, elapsedMs: Long, durationMs: Long)

    fun onLoadCanceled(loadable: Loadable, elapsedMs: Long, durationMs: Long, released: Boolean)

    /**
     * The returned decision chooses whether to retry; LoadScheduler.DONT_RETRY gives up.
     */
    fun onLoadError(loadable: Loadable, elapsedMs: Long, durationMs: Long, error: IOException, errorCount: Int): RetryDecision
}

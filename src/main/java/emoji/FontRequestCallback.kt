package emoji

import android.support.v4.media.session.a_2
import java.util.concurrent.ThreadPoolExecutor

/** Hands the font load's outcome to [callback], then shuts [executor] down. */
class FontRequestCallback(private val callback: a_2, private val executor: ThreadPoolExecutor?) {
    fun onLoaded(font: ByteArray) {
        callback.k(font)
        // Shut down after either outcome, so its thread does not outlive the load.
        executor?.shutdown()
    }

    fun onFailed(t: Throwable) {
        callback.l(t)
        executor?.shutdown()
    }
}

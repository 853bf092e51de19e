package emoji

import android.content.Context
import android.net.Uri
import java.util.concurrent.ThreadPoolExecutor

/** Loads the emoji font from the provider at [authority] on [executor]. */
class FontRequestState(private val context: Context, private val authority: String) {
    val lock = Any()
    var executor: ThreadPoolExecutor? = null

    /**
     * Executor must be set before load; the lock covers only reading it.
     */
    fun load(callback: FontRequestCallback) = synchronized(lock) { executor!! }.execute {
        try {
            // A null stream throws here and reaches onFailed.
            callback.onLoaded(context.contentResolver.openInputStream(Uri.parse("content://$authority"))!!.use { it.readBytes() })
        } catch (e: Exception) {
            callback.onFailed(e)
        }
    }
}

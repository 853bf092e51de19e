package handles

import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.atomic.AtomicBoolean

/** The share result waiting for the share sheet to close; callReady is true when none waits. */
class ShareResultManager {
    @JvmField val callReady = AtomicBoolean(true)
    @JvmField var pendingResult: MethodChannel.Result? = null

    /** When the share sheet closes, answers the waiting result with the chosen target. */
    fun onActivityResult(requestCode: Int) {
        // getAndSet lets only the first share result answer a waiting call; other request codes
        // are ignored.
        if (requestCode != MultiRoleHandle.SHARE_REQUEST || callReady.getAndSet(true)) return
        pendingResult?.success(SharePlusPendingIntent.a)
        // Dropped so a finished call is never answered twice.
        pendingResult = null
    }
}

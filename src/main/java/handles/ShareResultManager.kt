package handles

import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.atomic.AtomicBoolean

/** The share result waiting for the share sheet to close; callReady is true when none waits. */
class ShareResultManager {
    @JvmField val callReady = AtomicBoolean(true)
    @JvmField var pendingResult: MethodChannel.Result? = null
}

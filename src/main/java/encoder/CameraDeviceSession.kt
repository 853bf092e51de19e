package encoder

import android.media.MediaCodec
import app.devices.SessionObserver
import completion.Completer

/**
 * Encoder session: its [state] (1 configured, 2 started, 3 paused, 4 stopping, 5 and 6 pending start (paused),
 * 7 pending release, 8 error, 9 released), its codec and input, the completers waiting for an input buffer, and its observers.
 */
class CameraDeviceSession(val tag: String = "Encoder", val input: Any? = null) {
    val pendingCompleters = ArrayList<Completer>()

    val observers = ArrayList<SessionObserver>()

    lateinit var codec: MediaCodec
    var isSourceStopped = false
    var isFlushed = false
    private var current = 1
    val state get() = current

    fun setState(state: Int) {
        current = state
    }

    /** The input buffers are gone: whoever waits for one is cancelled. */
    fun clearBuffers() {
        // Cancel before clearing, so no waiter is left without an outcome.
        pendingCompleters.forEach { it.setCancelled() }
        pendingCompleters.clear()
    }

    fun releaseNow() {
        codec.release()
        // State becomes 9 only if release returns; a throw leaves it unchanged.
        current = 9
    }

    fun startEncoding() {
        codec.start()
        // Likewise, state becomes 2 only if start does not throw.
        current = 2
    }

    fun pauseEncoding() {
        // Only the state changes; the codec is not touched.
        current = 3
    }
}

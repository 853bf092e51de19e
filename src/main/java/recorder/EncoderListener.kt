package recorder

import completion.Completer
import media.EncoderSessionState
import resolve.FutureResolver

/** Keeps the completer of the session's ready (kind 0) or released (1) future. */
class EncoderListener(private val session: EncoderSessionState, private val kind: Int) : FutureResolver {
    override fun runCameraTask(completer: Completer): String {
        // Any kind other than 0 is treated as released.
        if (kind == 0) session.readyCompleter = completer else session.releasedCompleter = completer
        return "VideoEncoderSession " + if (kind == 0) "ready" else "released"
    }
}

package app.video

import app.callbacks.SourceToken

/** Encoder controller: when the source it waits for ([pendingSource]) stops, [restartEncoder] restarts the encoder. */
class EncoderController(var pendingSource: SourceToken?, private val restartEncoder: Runnable) {
    fun restart() {
        // Cleared first, so nothing waits on the stopped source during the restart.
        pendingSource = null
        restartEncoder.run()
    }
}

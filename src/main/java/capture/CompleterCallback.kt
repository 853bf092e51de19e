package capture

import completion.Completer

/** Completes [completer] when its capture is done (kind 0, the only one). */
class CompleterCallback(kind: Int, private val completer: Completer) {
    fun onCaptureCompleted() {
        // Completes with null; waiters learn only that the capture finished.
        completer.set(null)
    }
}

package futurecallbacks

import futures.FutureCallback
import media.EncoderSessionState

/** Kind 4: the encoder surface is set up: the session is ready (state 4), else its ready future fails. */
class DispatchCallback(private val session: EncoderSessionState, kind: Int) : FutureCallback {
    override fun onSuccess(result: Any?) {
        // State becomes 4 before the completer is told, so listeners see it ready.
        session.state = 4
        session.readyCompleter?.set(result)
    }

    override fun onFailure(t: Throwable) {
        // A failure leaves state unchanged.
        session.readyCompleter?.setException(t)
    }
}

package app.results

import completion.Completer

/**
 * Helpers that complete a completer with a value or an error.
 */
object ResultUtils {
    @JvmStatic
    fun reportSuccess(value: Any?, completer: Completer) {
        completer.set(value)
    }

    @JvmStatic
    fun reportFailure(t: Throwable, completer: Completer) {
        completer.setException(t)
    }
}

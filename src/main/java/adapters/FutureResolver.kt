package adapters

import completion.Completer
import coroutines.PendingValue

/** Completes the future from [deferred]'s value or failure and names the future by [label]; [mode] is the conversion kind. */
class FutureResolver(private val deferred: PendingValue, mode: Int, private val label: String) : resolve.FutureResolver {
    /**
     * The completer gets either the value or the error, never both; the label only names the
     * future.
     */
    override fun runCameraTask(completer: Completer): String {
        deferred.whenDone { value, error -> if (error == null) completer.set(value) else completer.setException(error) }
        return label
    }
}

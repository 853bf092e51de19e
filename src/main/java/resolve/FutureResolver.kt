package resolve

import completion.Completer

/** Attaches the completer of a new future and returns a label for the operation. */
fun interface FutureResolver {
    /**
     * The returned label describes the operation and may be null.
     */
    fun runCameraTask(completer: Completer): String?
}

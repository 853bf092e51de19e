package futures

import completion.CompleterFuture

/** A future that has already failed with [cause]. */
class FailedFuture(cause: Throwable, kind: Int) : CompleterFuture() {
    init {
        // Failed on creation; kind is not read.
        completeExceptionally(cause)
    }
}

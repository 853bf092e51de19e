package app.concurrent

import java.util.concurrent.CompletableFuture

/** A future that its owner completes with a value or an exception. */
class ResultFuture : CompletableFuture<Any?>() {
    /**
     * Only the first completion wins; later calls return false.
     */
    fun setValue(value: Any?) = complete(value)

    fun setException(t: Throwable) = completeExceptionally(t)
}

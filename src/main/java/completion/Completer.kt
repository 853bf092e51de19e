package completion

/** Completes its [future] once: with a value, an error, or by cancelling it. */
class Completer {
    @JvmField
    val future = CompleterFuture()

    /**
     * Only the first of set, setException or setCancelled takes effect.
     */
    fun set(value: Any?): Boolean = future.complete(value)

    fun setException(t: Throwable): Boolean = future.completeExceptionally(t)

    fun setCancelled(): Boolean = future.cancel(false)
}

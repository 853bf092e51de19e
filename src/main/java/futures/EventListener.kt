package futures

import pending.PendingFuture

/** An asynchronous step: from a value to a future. */
fun interface EventListener {
    fun apply(o: Any?): PendingFuture
}

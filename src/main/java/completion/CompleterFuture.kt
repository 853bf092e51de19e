package completion

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import pending.PendingFuture

/** The future that a [Completer] completes. */
open class CompleterFuture : CompletableFuture<Any?>(), PendingFuture {
    override fun addListener(listener: Runnable, executor: Executor) {
        // The listener runs on executor however the future ends, including failure or
        // cancellation.
        whenCompleteAsync({ _, _ -> listener.run() }, executor)
    }
}

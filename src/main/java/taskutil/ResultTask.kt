package taskutil

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.function.Consumer

/** A result that comes later; a listener hears of its success on [Executor], never of a failure. */
class ResultTask<T> : CompletableFuture<T>() {
    fun addListener(executor: Executor, listener: Consumer<in T>) {
        // Skipped when the future fails or is cancelled; otherwise runs on executor.
        thenAcceptAsync(listener, executor)
    }
}

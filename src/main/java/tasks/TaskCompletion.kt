package tasks

import java.util.concurrent.CompletableFuture

/** The completing side of a task. */
class TaskCompletion {
    @JvmField
    val task = CompletableFuture<Any?>()

    fun setResult(result: Any?) {
        task.complete(result)
    }
}

package tasks

import java.util.concurrent.CompletableFuture

/** Completes its task ([runner]) with a result or an exception. */
class TaskSource {
    @JvmField
    val runner = Task()

    fun setResult(result: Any?) {
        runner.complete(result)
    }

    fun setException(e: Exception) {
        runner.completeExceptionally(e)
    }

    class Task : CompletableFuture<Any?>() {
        /** Completes the task without a value. */
        fun complete() = complete(null)
    }
}

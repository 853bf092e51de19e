package taskutil

import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import tasks.PendingResultImpl

object TaskAwait {
    /** Blocks until [task] completes: its result, or its failure as an ExecutionException. */
    @JvmStatic
    fun await(task: PendingResultImpl): Any? {
        val done = CountDownLatch(1)
        // An already complete task calls the listener at once, so await cannot hang on it.
        task.addOnCompleteListener { done.countDown() }
        done.await()
        // A failure is reported before cancellation is checked.
        task.exception?.let { throw ExecutionException(it) }
        if (task.canceled) throw CancellationException("Task is already canceled")
        return task.result
    }
}

package processing

import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean

/** Takes output surfaces on its executor until released. */
open class SurfaceProcessor(private val executor: Executor) {
    @JvmField val released = AtomicBoolean()
    @JvmField val outputs = ArrayList<SurfaceOutput>()

    /** Runs task on the executor, or fallback when the executor refuses it. */
    fun executeSafely(task: Runnable, fallback: Runnable) {
        try {
            executor.execute(task)
        } catch (e: RejectedExecutionException) {
            // The fallback runs on the caller's thread; other exceptions from execute still
            // propagate.
            fallback.run()
        }
    }
}

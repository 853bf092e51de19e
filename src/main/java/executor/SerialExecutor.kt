package executor

import java.util.concurrent.Executor

/** Runs its tasks one at a time, in order, on [delegate]. */
class SerialExecutor(private val delegate: Executor) : Executor {
    private val queue = ArrayDeque<Runnable>()
    private var running = false

    override fun execute(task: Runnable) {
        synchronized(queue) {
            queue.addLast(task)
            if (running) return
            running = true
        }
        delegate.execute {
            while (true) {
                val next = synchronized(queue) { queue.removeFirstOrNull().also { if (it == null) running = false } } ?: break
                next.run()
            }
        }
    }
}

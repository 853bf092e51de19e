package executor

import app.dispatch.DispatchTask
import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Runs its tasks one at a time, in order, on [delegate]; a drain is kind 3. State: 1 idle, 2 queued, 4 running. */
class SequentialExecutor(private val delegate: Executor) : Executor {
    @JvmField val queue = ArrayDeque<Runnable>()
    @JvmField var state = 1
    @JvmField var workerRunCount = 0

    override fun execute(command: Runnable) {
        synchronized(queue) {
            queue.add(command)
            // A drain is already queued or running and will pick up this task.
            if (state != 1) return
            state = 2
        }
        // Called outside the lock, so the delegate never runs under the queue's monitor.
        delegate.execute(DispatchTask(this, 3))
    }
}

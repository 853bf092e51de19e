package executor

import java.util.concurrent.Executor

/** Runs callbacks on the thread that completes the task. */
class CallbackExecutor(kind: Int) : Executor {
    /**
     * Runs synchronously on the caller's thread; kind is ignored.
     */
    override fun execute(command: Runnable) = command.run()
}

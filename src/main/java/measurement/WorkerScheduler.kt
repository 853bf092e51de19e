package measurement

import java.util.concurrent.Executors

/** The measurement worker: one thread that runs posted tasks in order. */
class WorkerScheduler {
    @Volatile
    private var thread: Thread? = null
    /**
     * The factory records its thread for checkOnWorkerThread, and daemon status never keeps the
     * process alive.
     */
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "Measurement Worker").apply { isDaemon = true; thread = this } }

    fun post(task: Runnable) = executor.execute(task)

    fun checkOnWorkerThread() = check(Thread.currentThread() === thread) { "Call expected from worker thread" }
}

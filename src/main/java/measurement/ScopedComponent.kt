package measurement

/** A measurement component bound to the worker thread; ready once it has its [service]. */
class ScopedComponent(@JvmField val service: Any?, private val worker: WorkerScheduler) {
    fun checkOnWorker() = worker.checkOnWorkerThread()

    /**
     * Readiness depends only on service being non-null.
     */
    fun checkReady() = check(service != null) { "Not initialized" }
}

package measurement

/** The worker's step after the service connected: the queued tasks run on it (only kind 2 is used). */
class ServiceRunnable(private val client: ServiceClient, kind: Int) : Runnable {
    override fun run() {
        client.checkOnWorkerThread()
        // Runs in queue order, then clears, so each task runs once.
        client.pending.forEach(Runnable::run)
        client.pending.clear()
    }
}

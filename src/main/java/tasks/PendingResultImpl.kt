package tasks

/** A task whose state is kept under [lock]; it completes once, with a result, an exception or cancelled. */
class PendingResultImpl : PendingResult() {
    @JvmField val lock = Any()
    var complete = false
        private set
    var canceled = false
        private set
    var exception: Exception? = null
        private set
    var result: Any? = null
        private set
    private val listeners = ArrayList<CompletionListener>()

    override fun addOnCompleteListener(listener: CompletionListener) = apply {
        // The check and the queueing share the lock, so a listener is either queued before finish
        // or called here, never missed.
        if (synchronized(lock) { complete.also { if (!it) listeners += listener } }) listener.onComplete(this)
    }

    fun setResult(value: Any?) = finish { result = value }

    /** Completes the task without a value. */
    fun complete() = setResult(null)

    fun setException(e: Exception) = finish { exception = e }

    fun cancel() = finish { canceled = true }

    private fun finish(set: () -> Unit) {
        synchronized(lock) {
            // A second completion throws IllegalStateException; trySetException relies on this.
            check(!complete) { "Task is already complete" }
            set()
            complete = true
        }
        // Listeners run outside the lock, on the completing thread.
        listeners.forEach { it.onComplete(this) }
    }
}

package dispatch

/** Runs [task] once; done after that. */
class GuardedTask(private val task: Runnable) : Runnable {
    @Volatile
    var isDone = false
        private set

    override fun run() {
        if (!isDone) task.run()
        // If task throws, isDone stays false, so a later run tries again.
        isDone = true
    }
}

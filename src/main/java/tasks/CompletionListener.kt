package tasks

/** Told when a task completes. */
fun interface CompletionListener {
    /**
     * Called once with the completed task, on the completing thread or on the adding one.
     */
    fun onComplete(task: PendingResult)
}

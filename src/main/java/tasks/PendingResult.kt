package tasks

/** An asynchronous task; its listeners hear of it once it completes. */
abstract class PendingResult {
    /**
     * Returns the task itself so registrations can be chained.
     */
    abstract fun addOnCompleteListener(listener: CompletionListener): PendingResult
}

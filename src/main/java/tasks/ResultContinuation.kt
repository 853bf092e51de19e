package tasks

/** Turns a completed task into a registration id. */
fun interface ResultContinuation {
    /**
     * Called with the completed task; the returned id may be null.
     */
    fun awaitRegistrationId(task: PendingResult): String?
}

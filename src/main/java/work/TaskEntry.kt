package work

/** A queued work task: its id and its progress, if it reports one. */
class TaskEntry(private val id: String, private val progress: EnqueueTaskProgress?) {
    fun id() = id

    /**
     * Null when the task reports no progress.
     */
    fun progress() = progress
}

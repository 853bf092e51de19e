package work

/** A work task's progress, in percent. */
data class EnqueueTaskProgress(val percent: Int)

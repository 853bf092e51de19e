package work

/** Tracks the current task id; its [queue] keeps each task's progress and, when drained, tells [onProgress] of changes. */
class TaskNotifier(onProgress: (Map<String, EnqueueTaskProgress>) -> Unit) {
    var currentId: String? = null
    val queue = Queue(onProgress)

    class Queue(private val onProgress: (Map<String, EnqueueTaskProgress>) -> Unit) {
        val store = Store()
        var dirty = false

        fun drain() {
            if (!dirty) return
            // Cleared before the callback, so changes made during it mark the queue again.
            dirty = false
            // A copy, so the callback's map does not change with later updates.
            onProgress(HashMap(store.progressMap.progressById))
        }
    }

    class Store {
        val progressMap = ProgressMap()
    }

    class ProgressMap {
        val progressById = HashMap<String, EnqueueTaskProgress>()
    }
}

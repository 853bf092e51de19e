package work

/** Runs work; its [holder] keeps the notifier of the tasks' progress. */
class TaskRunner(notifier: TaskNotifier) {
    /**
     * The notifier is reached only through holder.
     */
    val holder = Holder(notifier)

    class Holder(val notifier: TaskNotifier)
}

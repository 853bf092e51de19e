package actions

/** An action that can be run. */
fun interface ActionTarget {
    /**
     * Runs the action; callers choose the thread, nothing here schedules it.
     */
    fun perform()
}

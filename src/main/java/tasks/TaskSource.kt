package tasks

/** Completes its task ([runner]) with a result or an exception. */
class TaskSource {
    @JvmField
    val runner = PendingResultImpl()

    fun setResult(result: Any?) = runner.setResult(result)

    fun setException(e: Exception) = runner.setException(e)

    /** Fails the task unless it is complete; true if this call failed it. */
    fun trySetException(e: Exception) = try {
        // Throws IllegalStateException if the task is already complete; that becomes false below.
        runner.setException(e)
        true
    } catch (_: IllegalStateException) {
        false
    }
}

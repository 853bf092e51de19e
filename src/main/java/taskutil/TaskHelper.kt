package taskutil

object TaskHelper {
    /**
     * Already failed, so success listeners added later never run.
     */
    fun <T> failedTask(e: Exception) = ResultTask<T>().apply { completeExceptionally(e) }
}

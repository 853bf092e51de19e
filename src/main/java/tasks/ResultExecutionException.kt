package tasks

/** A task's failure, rethrown. */
class ResultExecutionException(cause: Throwable) : RuntimeException(cause)

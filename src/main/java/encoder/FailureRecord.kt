package encoder

/** An encoder failure: its message and cause. */
data class FailureRecord(val message: String, val cause: Throwable)

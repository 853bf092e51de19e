package coroutines

/** A value not available yet: hands the value, or the error, to [whenDone]'s callback once there. */
fun interface PendingValue {
    fun whenDone(callback: (value: Any?, error: Throwable?) -> Unit)
}

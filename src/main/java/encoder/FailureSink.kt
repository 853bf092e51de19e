package encoder

/** Receives encoder failures. */
fun interface FailureSink {
    /**
     * Called once per delivered failure, on the thread that runs the delivery.
     */
    fun onFailure(failure: FailureRecord)
}

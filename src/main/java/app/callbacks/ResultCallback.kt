package app.callbacks

/** Told how a future or task ended. */
interface ResultCallback {
    /**
     * The result may be null; a failure comes through onError instead.
     */
    fun onResult(result: Any?)

    fun onError(t: Throwable)
}

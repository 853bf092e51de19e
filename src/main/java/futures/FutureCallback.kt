package futures

/** Told once how a future ended. */
interface FutureCallback {
    fun onSuccess(result: Any?)

    /**
     * Gets the cause, not the ExecutionException, when FutureUtil delivers it.
     */
    fun onFailure(t: Throwable)
}

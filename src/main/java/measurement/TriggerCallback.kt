package measurement

/** The pending answer to a trigger registration; once cancelled it is dropped. */
class TriggerCallback {
    /**
     * Volatile so a cancel on one thread is seen by any other thread.
     */
    @Volatile @JvmField var cancelled = false

    fun cancel() {
        cancelled = true
    }
}

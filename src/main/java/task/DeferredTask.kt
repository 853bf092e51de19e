package task

/** Work handed over to run later. */
fun interface DeferredTask {
    /**
     * Takes no arguments and returns nothing; any state lives in the implementation.
     */
    fun execute()
}

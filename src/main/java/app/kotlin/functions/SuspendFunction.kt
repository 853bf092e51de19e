package app.kotlin.functions

/** A suspending transform of a value. */
fun interface SuspendFunction {
    /**
     * May suspend; call it only from a coroutine or another suspend function.
     */
    suspend fun invoke(value: Any?): Any?
}

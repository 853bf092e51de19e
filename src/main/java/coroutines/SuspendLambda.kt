package coroutines

import kotlin.coroutines.Continuation

/** The base of suspend lambdas: a block that makes its own continuation. */
abstract class SuspendLambda : (Any?, Any?) -> Any? {
    /**
     * Each call gives a continuation for one run of this block.
     */
    abstract fun create(receiver: ResumeTarget?, completion: ResumeTarget): Continuation<Any?>
}

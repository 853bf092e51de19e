package coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import results.Failures

/** Runs [block] on its first resume and hands the outcome to [completion]; a block that suspended resumes this with its result. */
open class BlockContinuation(
    private val block: (Any?, Any?) -> Any?,
    private val completion: ResumeTarget,
    private val receiver: ResumeTarget?,
    override val context: CoroutineContext = EmptyCoroutineContext,
) : ContinuationImpl() {
    private var started = false

    override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            val value = result.getOrThrow()
            // Only the first resume runs block; later resumes carry the result of a block that
            // suspended.
            if (started) value else { started = true; block(receiver, this) }
        } catch (e: Throwable) {
            // A failed incoming result or a throwing block goes on as a failure, not rethrown.
            Failures.createFailure(e)
        }
        // A suspended block resumes this later, so completion hears only a real outcome.
        if (outcome !== COROUTINE_SUSPENDED) completion.resumeWith(outcome)
    }
}

package Z5

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import results.Failures

/** Runs [block] on its first resume and hands the outcome to [completion]; a block that suspended resumes this with its result. */
open class b_2(
    private val block: g6.p_2,
    private val completion: p6.a_2,
    private val receiver: p6.a_2?,
    override val context: CoroutineContext = EmptyCoroutineContext,
) : a6.c_2() {
    private var started = false

    override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            val value = result.getOrThrow()
            if (started) value else { started = true; block(receiver, this) }
        } catch (e: Throwable) {
            Failures.createFailure(e)
        }
        if (outcome !== a_2.COROUTINE_SUSPENDED) completion.resumeWith(outcome)
    }
}

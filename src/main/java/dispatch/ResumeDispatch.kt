package dispatch

import kotlin.coroutines.Continuation

/** Resumes continuations; nothing here cancels one, so [onCancellation] never runs. */
object ResumeDispatch {
    /**
     * Always resumes with success; the value is never treated as an error.
     */
    @JvmStatic
    fun resumeCancellable(continuation: Continuation<Any?>, value: Any?, onCancellation: ((Throwable) -> Unit)?) =
        continuation.resumeWith(Result.success(value))
}

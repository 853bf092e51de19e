package dispatch

/** Resumes continuations; nothing here cancels one, so [onCancellation] never runs. */
object ResumeDispatch {
    @JvmStatic
    fun resumeCancellable(continuation: Y5.d_2, value: Any?, onCancellation: ((Throwable) -> Unit)?) =
        continuation.resumeWith(Result.success(value))
}

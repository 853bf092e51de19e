/*
 * Callable function reference whose invoke branches on the variant fixed at construction. Variants
 * 0 and 1 pass a Firebase thread-name marker and the current thread's name to Strings.contains.
 * Variant 2 reports whether the caller is off the main looper. Any other variant runs perform on
 * the receiver and returns Unit.
 */
package app.firebase.threads

import actions.ActionTarget
import android.os.Looper
import kotlin.jvm.internal.FunctionReferenceImpl
import text.Strings

/**
 * Several function references share this class; [variant] selects which target [invoke] runs.
 */
class ThreadNameFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val variant: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags),
    () -> Any? {
    override fun invoke(): Any? =
        when (variant) {
            0 -> {
                // The cast only checks the receiver's type, so a receiver of any other type throws
                // ClassCastException.
                receiver as ThreadChecks
                val threadName = Thread.currentThread().name
                Strings.contains("Firebase Background Thread #", threadName)
            }
            1 -> {
                receiver as ThreadChecks
                val threadName = Thread.currentThread().name
                Strings.contains("Firebase Blocking Thread #", threadName)
            }
            2 -> {
                receiver as ThreadChecks
                // True on every thread except the main one.
                Looper.getMainLooper().isCurrentThread.not()
            }
            3 -> {
                (receiver as ActionTarget).perform()
                Unit
            }
            else -> {
                (receiver as ActionTarget).perform()
                Unit
            }
        }
}

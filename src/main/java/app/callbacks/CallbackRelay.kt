package app.callbacks

import app.function.ResultListener
import app.requests.RequestRegistry
import app.requests.RequestResult
import com.dexterous.flutterlocalnotifications.a_2

/** A listener that handles an accepted result in one of several ways, chosen by [kind]. */
class CallbackRelay(
    var target: Any? = null,
    val kind: Int
) : ResultListener {

    /**
     * The no-argument form leaves target null with kind 0, so accept throws until target is set.
     */
    constructor() : this(null, 0)

    override fun accept(result: Any?) {
        when (kind) {
            0 -> { // forward the result to the wrapped listener
                val listener = target as ResultListener?
                    ?: throw NullPointerException("Listener is not set.")
                listener.accept(result)
            }

            1 -> // pass the result on, or a default result (-3) when there is none
                (target as a_2).E(
                    result as RequestResult? ?: RequestResult(-3)
                )

            else -> {
                // hand the result to every listener waiting under the key held in target
                val requestResult = result as RequestResult?
                val returnedListeners: ArrayList<*>
                // Lookup and removal happen under one lock, so each pending list is taken by
                // exactly one caller.
                synchronized(RequestRegistry.LOCK) {
                    returnedListeners =
                        RequestRegistry.pending.get(target as String) ?: return
                    RequestRegistry.pending.remove(target as String)
                }
                // Listeners run outside the lock, so a listener may register new entries without
                // deadlocking.
                for (i in returnedListeners.indices) {
                    (returnedListeners[i] as ResultListener).accept(requestResult)
                }
            }
        }
    }
}

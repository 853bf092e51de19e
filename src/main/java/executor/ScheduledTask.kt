package executor

import android.os.Handler
import app.dispatch.DispatchTask
import common.Triple
import completion.Completer
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicReference
import pending.PendingFuture

/** A task posted to a handler; whoever runs or cancels it first claims its one-time completer. */
class ScheduledTask(completer: Completer, private val work: Callable<Any?>) : Runnable {
    @JvmField val completerRef = AtomicReference<Completer?>(completer)

    override fun run() {
        // Whoever takes the completer first wins; a later run or cancel does nothing.
        val completer = completerRef.getAndSet(null) ?: return
        try {
            completer.set(work.call())
        } catch (e: Exception) {
            completer.setException(e)
        }
    }

    companion object {
        /** Runs [work] on [handler] after [delayMs]; cancelling the future takes it off the handler (kind 2). */
        @JvmStatic
        fun schedule(handler: Handler, delayMs: Long, work: Callable<Any?>): PendingFuture {
            val completer = Completer()
            val task = ScheduledTask(completer, work)
            // Any completion, cancellation included, runs the kind-2 dispatch that takes the task
            // off the handler.
            completer.future.addListener(DispatchTask(Triple(handler, null, task), 2)) { it.run() }
            handler.postDelayed(task, delayMs)
            return completer.future
        }
    }
}

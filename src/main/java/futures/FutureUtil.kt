package futures

import completion.Completer
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import pending.PendingFuture

object FutureUtil {
    /** Tells [callback], on [executor], how [future] ended. */
    @JvmStatic
    fun addCallback(future: PendingFuture, callback: FutureCallback, executor: Executor) = future.addListener({
        try {
            // get does not block: the listener runs only once the future is done.
            callback.onSuccess(future.get())
        } catch (e: ExecutionException) {
            // Unwrap to the real cause; keep the wrapper when it has none.
            callback.onFailure(e.cause ?: e)
        } catch (e: CancellationException) {
            callback.onFailure(e)
        }
    }, executor)

    /** A future that ends as [future] does; cancelling it leaves [future] alone. */
    @JvmStatic
    fun nonCancellationPropagating(future: PendingFuture): PendingFuture = Completer().also { c ->
        addCallback(future, object : FutureCallback {
            override fun onSuccess(result: Any?) {
                c.set(result)
            }

            override fun onFailure(t: Throwable) {
                // Cancelling the source cancels this one too; only the reverse link is cut.
                if (t is CancellationException) c.setCancelled() else c.setException(t)
            }
        }, Runnable::run)
    }.future
}

package futures

import completion.Completer
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import pending.PendingFuture
import resolve.FutureResolver

/** Resolves as [future] does, or with null once [timeoutMs] has passed (then [future] is cancelled). */
class TimedFuture(
    private val future: PendingFuture,
    private val scheduler: ScheduledExecutorService,
    private val timeoutMs: Long,
    kind: Int,
) : FutureResolver {
    override fun runCameraTask(completer: Completer): String {
        val timedOut = AtomicBoolean()
        val timeout = scheduler.schedule({
            timedOut.set(true)
            // Cancelling the source runs its listener with timedOut set, which gives null.
            future.cancel(true)
        }, timeoutMs, TimeUnit.MILLISECONDS)
        future.addListener({
            // Stop the timer once the source ends, so it cannot cancel a finished future.
            timeout.cancel(false)
            try {
                completer.set(future.get())
            } catch (e: ExecutionException) {
                completer.setException(e.cause ?: e)
            } catch (e: CancellationException) {
                // Only a cancel by the timeout becomes null; any other cancel stays a cancel.
                if (timedOut.get()) completer.set(null) else completer.setCancelled()
            }
        }, Runnable::run)
        // Only a description; the result goes through completer.
        return "TimeoutFuture[$timeoutMs ms]"
    }
}

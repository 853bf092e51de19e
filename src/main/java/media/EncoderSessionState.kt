package media

import completion.Completer
import java.util.concurrent.Executor
import pending.PendingFuture
import surface.PendingSurfaceRequest

/** A video encoder session bound to one surface request: state 1 not initialized, 2 initializing, 3 pending release, 4 ready, 5 released. Its encoder is made on [encoderProvider]; [executor] runs its callbacks. */
class EncoderSessionState(val encoderProvider: Executor, serialExecutor: Executor, val executor: Executor) {
    /**
     * Starts at 1, not initialized; EncoderStateMachine names the values 1 to 5.
     */
    var state = 1
    var surfaceRequest: PendingSurfaceRequest? = null
    var readyFuture: PendingFuture? = null
    var releasedFuture: PendingFuture? = null
    /**
     * Completers of readyFuture and releasedFuture; EncoderListener stores them when each future
     * is made.
     */
    var readyCompleter: Completer? = null
    var releasedCompleter: Completer? = null
}

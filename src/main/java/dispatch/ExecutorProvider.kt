package dispatch

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
 * Each task gets a new main-looper Handler; tasks run in posting order.
 */
object ExecutorProvider {
    /** Runs tasks on the main thread. */
    @JvmStatic
    fun defaultExecutor() = Executor { Handler(Looper.getMainLooper()).post(it) }
}

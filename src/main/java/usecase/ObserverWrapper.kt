package usecase

import androidx.lifecycle.Observer
import app.camera.StateObserver
import app.snapshots.StateSnapshot
import executors.WrappedExecutor
import java.util.concurrent.atomic.AtomicBoolean

/** Tells its observer each new state on its executor while active. */
class ObserverWrapper(private val executor: WrappedExecutor, private val observer: StateObserver) : Observer<Any?> {
    @JvmField val active = AtomicBoolean(true)

    override fun onChanged(value: Any?) = executor.execute {
        // Checked when the task runs, so values queued before deactivation are dropped.
        if (active.get()) observer.update(StateSnapshot(value))
    }
}

package usecase

import app.camera.StateObserver
import java.util.concurrent.Executor
import pending.PendingFuture

interface StateObservable {
    /**
     * Returns the data as a PendingFuture for the caller to await.
     */
    fun fetchData(): PendingFuture

    fun addObserver(executor: Executor, listener: StateObserver)

    fun removeObserver(i: StateObserver)
}

package app.devices

import app.camera.StateObserver
import app.snapshots.StateSnapshot
import app.tasks.DispatchTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

/** A source of state: its observers, each with the executor it is told on, hear each new [state] there. */
class ObserverSource {
    val observerMap = ConcurrentHashMap<StateObserver, Executor>()

    @Volatile var state = StateSnapshot(null)
        set(value) {
            field = value
            // Each observer is told on its own executor; the loop only posts, so a slow observer
            // does not block the setter.
            observerMap.forEach { (observer, executor) -> executor.execute(DispatchTask(observer, 29, value)) }
        }
}

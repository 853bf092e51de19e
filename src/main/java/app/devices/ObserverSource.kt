package app.devices

import app.camera.StateObserver
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

/** A source of state: its observers, each with the executor it is told on. */
class ObserverSource {
    val observerMap = ConcurrentHashMap<StateObserver, Executor>()
}

package app.camera

import app.snapshots.StateSnapshot

/** Receives state snapshots. */
fun interface StateObserver {
    /**
     * Called on the executor the observer registered with, once per new snapshot.
     */
    fun update(snapshot: StateSnapshot)
}

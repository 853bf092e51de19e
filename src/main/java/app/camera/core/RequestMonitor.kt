package app.camera.core

import completion.CompleterFuture

/** Tracks the futures of requests in flight; one is dropped when its listener is done. */
class RequestMonitor {
    /**
     * A plain ArrayList with no lock; any locking is up to the callers.
     */
    val requests = ArrayList<CompleterFuture>()
}

package app.crash

import app.util.CrashEvent

/** Keeps the crash and non-fatal events of each session, with the flag each was written with. */
class EventStore {
    val events = HashMap<String, MutableList<Pair<CrashEvent?, Boolean>>>()

    @Synchronized
    fun persistEvent(event: CrashEvent?, sessionId: String, flag: Boolean) {
        // A session's list is created on its first event; events keep their order.
        events.getOrPut(sessionId) { ArrayList() } += event to flag
    }
}

package app.crash

/** The crash-reporting disk worker; non-fatal events go to its [eventStore]. */
class DiskWriter(val eventStore: EventStore)

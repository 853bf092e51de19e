package app.crash.core

import app.crash.CrashHandler

/** Writes [message] to [handler]'s log, [offsetMs] after its start (kind 1: a log line). */
class FrameTask(private val handler: CrashHandler, private val offsetMs: Long, private val message: String, kind: Int) : Runnable {
    override fun run() {
        // Appends in run order, so entries follow the worker's queue order.
        handler.log.add(offsetMs to message)
    }
}

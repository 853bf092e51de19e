package pool

import app.dispatch.DispatchTask
import java.util.ArrayDeque
import net.Connection

/** Reusable connections; idle ones are evicted past [keepAliveDurationNs] or above [maxIdleConnections] by the cleanup task (kind 1). */
class ConnectionPool(@JvmField val maxIdleConnections: Int, @JvmField val keepAliveDurationNs: Long) {
    @JvmField val connections = ArrayDeque<Connection>()
    @JvmField var cleanupRunning = false

    @Synchronized
    fun put(connection: Connection) {
        // Only the first put starts the cleanup thread, because the flag stops later puts starting
        // another.
        if (!cleanupRunning) {
            cleanupRunning = true
            Thread(DispatchTask(this, 1), "ConnectionPool").apply { isDaemon = true }.start()
        }
        connections.add(connection)
    }

    /** Drops the calls that were garbage-collected; a connection left with none went idle now. */
    fun pruneAndGetAllocationCount(connection: Connection, now: Long): Int {
        val refs = connection.allocations
        // Idle time is reset only when this prune emptied the list; a list that was already empty
        // keeps its old time.
        if (refs.removeAll { it.get() == null } && refs.isEmpty()) connection.idleAtNanos = now
        return refs.size
    }
}

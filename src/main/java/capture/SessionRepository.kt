package capture

/** The open capture sessions in creation order, guarded by [lock]. */
class SessionRepository {
    @JvmField
    val lock = Any()

    @JvmField
    val sessions = LinkedHashSet<SynchronizedSession>()

    /**
     * Copies under the lock so callers can iterate without holding it.
     */
    fun snapshot() = synchronized(lock) { ArrayList(sessions) }
}

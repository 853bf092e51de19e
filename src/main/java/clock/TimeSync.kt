package clock

/** Process-wide time-sync state; [initialized] is read and written under [LOCK]. */
object TimeSync {
    @JvmField
    val LOCK = Any()

    /**
     * Not volatile: read and write it only while holding LOCK.
     */
    @JvmField
    var initialized = false
}

package events

/**
 * Value may be null; the other fields may not.
 */
class EventRecord(
    @JvmField val key: String,
    @JvmField val value: String?,
    @JvmField val timeMillis: Long,
    @JvmField val uptimeMillis: Long,
    @JvmField val payload: ByteArray
)

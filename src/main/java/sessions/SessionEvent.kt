package sessions

/** The start of an app session. */
class SessionEvent(@JvmField val sessionId: String, @JvmField val timestampUs: Long)

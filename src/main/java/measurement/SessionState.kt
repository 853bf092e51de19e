package measurement

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/** Measurement session state; a session expires after 30 minutes without the app visible. */
class SessionState {
    @JvmField
    val lastVisibleTime = AtomicLong()

    @JvmField
    val sessionId = AtomicLong()

    @JvmField
    val newSessionFlag = AtomicBoolean()

    @JvmField
    val firstOpenReferrer = AtomicReference<String?>()

    /**
     * 1,800,000 ms is 30 minutes; while lastVisibleTime is still 0, any now past that counts as
     * expired.
     */
    fun isSessionExpired(now: Long) = now - lastVisibleTime.get() > 1_800_000L
}

package measurement

import android.os.SystemClock
import app.dispatch.DispatchTask
import session.UploadTimer

/** Tracks the time spent in the current session, and whether the app is in the background. */
class SessionTracker(owner: ConfigProvider? = null) : Component(owner) {
    /** Elapsed realtime at which the current session began. */
    @JvmField
    var sessionStart = SystemClock.elapsedRealtime()

    @JvmField var inBackground = false
    @JvmField val uploadTimer = UploadTimer()
    @JvmField val callback = Callback(this)

    fun resetSession() {
        // Restarts the session clock; elapsedRealtime keeps counting through deep sleep and
        // ignores wall-clock changes.
        sessionStart = SystemClock.elapsedRealtime()
    }

    /** The app went to the background: recorded on the worker thread (kind 26). */
    fun onBackground() = (owner as ConfigProvider).scheduler.post(
        DispatchTask(BackgroundTask(callback, SystemClock.elapsedRealtime(), System.currentTimeMillis()), 26))

    /**
     * The background task reaches the tracker only through this wrapper.
     */
    class Callback(@JvmField val tracker: SessionTracker)
}

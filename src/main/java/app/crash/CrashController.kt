package app.crash

import app.support.FieldPair
import io.flutter.plugins.firebase.crashlytics.FlutterError
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/** Controls the crash session: internal keys, user metadata, the fatal reports it keeps up to the settings' limit, and the open session's non-fatal events. */
class CrashController(val metadata: UserMetadata, private val counts: FieldPair) {
    /** The uncaught-exception handler's state: whether it is handling a crash. */
    class HandlerState {
        val isHandling = AtomicBoolean()
    }

    var settingsProvider: SettingsProvider? = null

    /**
     * Volatile so every thread sees the handler state once it is set.
     */
    @Volatile var handlerState: HandlerState? = null

    @Volatile var openSessionId: String? = null

    val reportWriter = ReportWriter(metadata.workers)

    fun currentSessionId() = openSessionId

    val internalKeys = ConcurrentHashMap<String, String>()

    val fatalReports = ArrayList<Pair<String, FlutterError>>()

    fun setInternalKey(key: String, value: String) {
        internalKeys[key] = value
    }

    @Synchronized
    fun handleError(settings: SettingsProvider, thread: Thread, error: FlutterError, onDemand: Boolean) {
        // Synchronized so the size check and add cannot race: with maxReports 4, the fifth report
        // is dropped.
        val kept = fatalReports.size < settings.maxReports
        if (kept) fatalReports.add(thread.name to error)
        // Only on-demand errors are counted: first when kept, second when dropped.
        if (onDemand) ((if (kept) counts.first else counts.second) as AtomicInteger).incrementAndGet()
    }
}

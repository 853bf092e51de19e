package app.crash

import app.support.FieldPair
import io.flutter.plugins.firebase.crashlytics.FlutterError
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** Controls the crash session: internal keys, user metadata, and the fatal reports it keeps up to the settings' limit. */
class CrashController(val metadata: UserMetadata, private val counts: FieldPair) {
    var settingsProvider: SettingsProvider? = null

    val internalKeys = ConcurrentHashMap<String, String>()

    val fatalReports = ArrayList<Pair<String, FlutterError>>()

    fun setInternalKey(key: String, value: String) {
        internalKeys[key] = value
    }

    @Synchronized
    fun handleError(settings: SettingsProvider, thread: Thread, error: FlutterError, onDemand: Boolean) {
        val kept = fatalReports.size < settings.maxReports
        if (kept) fatalReports.add(thread.name to error)
        if (onDemand) ((if (kept) counts.first else counts.second) as AtomicInteger).incrementAndGet()
    }
}

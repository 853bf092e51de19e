/*
 * Single adapter class whose behaviour is chosen by the kind code passed with its target object.
 * Each secondary constructor or factory pairs a target with a fixed code (22 camera manager, 20
 * capture session, 5 shared preferences, 9 suspend block, 8 ContentInfo, 25 consent value). The
 * interface methods and public helpers cast target to the type they expect, so a call only works
 * on an instance built for that purpose. The measurement methods share state through the service:
 * onResume and maybeStartSession set the new-session flag, and startSession clears it. updateState
 * and currentState share a marker object that stands for a stored null.
 */
package app.support

import actionbar.ToolbarItemClickListener
import android.app.ActivityManager
import android.content.ClipData
import android.content.Context
import android.content.SharedPreferences
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.location.Location
import android.os.BadParcelableException
import android.os.Build
import android.os.Bundle
import android.os.NetworkOnMainThreadException
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.view.ContentInfo
import android.view.MenuItem
import android.view.Window
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import builders.ConfigBuilder
import cameraconfig.ConfigOption
import cameraconfig.OptionsBundle
import cameraconfig.Priority
import cameraconfig.ReadableOptions
import cameraerrors.CameraUnavailableException
import cameraparams.CameraParams
import capture.SessionRepository
import capture.SynchronizedSession
import captureoptions.CaptureOptions
import checks.Checks
import collecting.CheckedCollector
import collecting.Symbols
import com.google.android.gms.internal.measurement.f0_2
import com.google.android.gms.internal.measurement.p0_2
import com.google.android.gms.internal.measurement.s0_2
import com.google.android.gms.location.LocationResult
import content.ContentInfoAccess
import errors.UnexpectedBranchException
import executors.OrderedExecutor
import flows.StateCell
import flows.ValueCollector
import flows.ValueFlow
import futures.FutureCallback as ResultCallback
import holders.ValueBox
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.MethodChannel.Result
import listeners.MeasurementEventListener
import loading.FinalStatus
import loading.IdleStatus
import loading.LeveledStatus
import loading.LoadStatus
import loading.ReplaceableStatus
import locationapi.LocationResultHandler
import locationplugin.FlutterLocationState
import locationplugin.LocationServiceHolder
import measurement.ClientComponent
import measurement.ConsentCodes
import measurement.ConsentValue
import measurement.EventLogger
import measurement.MeasurementService
import measurement.ScopedComponent
import inject.InstanceProvider
import services.ContextService
import shared.DeferredCall
import shared.MenuCallback
import shared.MenuModel
import tasks.RenderedFrameTask
import video.FrameRenderListener
import video.VideoRenderer
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.coroutineContext

/**
 * Shared adapter whose behaviour depends on [kind]; [target] holds the object it works on.
 */
open class MultiAdapter2(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : MenuCallback, FrameRenderListener, LocationResultHandler, ContentInfoAccess, ValueFlow,
    InstanceProvider, ConfigBuilder, ResultCallback {

    /**
     * Builds a kind 22 adapter around the system camera manager; the cast is nullable, so target
     * is null when the service is missing, and params plays no part in construction.
     */
    constructor(context: Context, params: CameraParams?) :
        this(context.getSystemService("camera") as CameraManager?, 22)

    /**
     * Wraps the session in SessionCompat with a null second argument and uses kind 20.
     */
    constructor(session: CameraCaptureSession) : this(SessionCompat(session, null), 20)

    /**
     * Kind 5: target is the private shared preferences, and this body clears them once if they
     * already hold data when the no-backup marker file does not yet exist.
     */
    constructor(context: Context) : this(context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE), 5) {
        // The no-backup directory is left out of Android backups, so a missing marker next to
        // non-empty preferences is read as data restored from another install.
        val file = File(context.noBackupFilesDir, "com.google.android.gms.appid-no-backup")
        if (!file.exists()) {
            try {
                // createNewFile returns false when another caller created the file first, so only
                // the creator checks and clears the preferences.
                if (file.createNewFile()) {
                    // Both reads and writes lock this adapter so that the emptiness check and the
                    // clear use the same monitor.
                    val empty = synchronized(this) {
                        (target as SharedPreferences).all.isEmpty()
                    }
                    if (!empty) {
                        Log.i("FirebaseMessaging", "App restored, clearing state")
                        // commit writes synchronously, so the preferences are empty before the
                        // constructor returns.
                        synchronized(this) {
                            (target as SharedPreferences).edit().clear().commit()
                        }
                    }
                }
            } catch (e: IOException) {
                // A failure to create the marker is only logged at debug level; the preferences
                // are left as they are and the check runs again next time.
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.message)
                }
            }
        }
    }

    /**
     * The target comes from initialTarget, so kinds 13, 23 and 24 get their own fresh container
     * and every other kind gets an empty CopyOnWriteArrayList.
     */
    constructor(kind: Int) : this(initialTarget(kind), kind)

    constructor(block: suspend (ValueCollector) -> Unit) : this(block, 9)

    constructor(info: ContentInfo) : this(info, 8)

    /**
     * Starts a measurement session only if the service is enabled, and clears the new-session flag
     * that onResume and maybeStartSession set.
     */
    fun startSession(timeMillis: Long) {
        val component = target as ScopedComponent
        component.checkOnWorker()
        val service = component.service as MeasurementService
        if (service.isEnabled()) {
            val state = service.state
            MeasurementService.requireState(state)
            state.lastVisibleTime.set(timeMillis)
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val logger = service.logger
            MeasurementService.requireLogger(logger)
            logger.verbose.logWith(elapsedRealtime, "Session started, time")
            // The session id is the timestamp in whole seconds, e.g. 5250 ms gives 5, stored both
            // as the _sid user property and in state.
            val sessionId = timeMillis / 1000L
            val eventLogger = service.eventLogger
            MeasurementService.requireEventLogger(eventLogger)
            eventLogger.setUserProperty(timeMillis, sessionId, "auto", "_sid")
            MeasurementService.requireState(state)
            state.sessionId.set(sessionId)
            // Clearing the flag here stops onResume from starting a second session until expiry
            // sets it again.
            state.newSessionFlag.set(false)
            val bundle = Bundle()
            bundle.putLong("_sid", sessionId)
            MeasurementService.requireEventLogger(eventLogger)
            eventLogger.logEvent(timeMillis, bundle, "auto", "_s")
            // The _ssr event is logged only when a first-open referrer is stored; an empty or null
            // value skips it.
            val referrer = state.firstOpenReferrer.get()
            if (!TextUtils.isEmpty(referrer)) {
                val referrerBundle = Bundle()
                referrerBundle.putString("_ffr", referrer)
                MeasurementService.requireEventLogger(eventLogger)
                eventLogger.logEvent(timeMillis, referrerBundle, "auto", "_ssr")
            }
        }
    }

    override fun onSuccess(result: Any?) {
        // Nothing to do on success.
    }

    override fun getClip(): ClipData {
        return (target as ContentInfo).clip
    }

    /**
     * On failure this session's held surfaces are released and its close signal fired, then the
     * same is done for every session ahead of it in the repository snapshot, and finally it is
     * removed from the repository.
     */
    override fun onFailure(error: Throwable) {
        val session = target as SynchronizedSession
        synchronized(session.lock) {
            val surfaces = session.heldSurfaces
            // heldSurfaces is set to null after release, so a repeated failure or a later pass
            // finds nothing left to release.
            if (surfaces != null) {
                for (surface in surfaces) {
                    surface.release()
                }
                session.heldSurfaces = null
            }
        }
        session.closeSignal.fire()
        val repository: SessionRepository = session.repository
        // Release every session created before this one.
        for (other in repository.snapshot()) {
            // The loop stops at this session, so sessions after it stay open; if this session is
            // not in the snapshot, every session listed there is released.
            if (other === session) {
                break
            }
            synchronized(other.lock) {
                val surfaces = other.heldSurfaces
                if (surfaces != null) {
                    for (surface in surfaces) {
                        surface.release()
                    }
                    other.heldSurfaces = null
                }
            }
            other.closeSignal.fire()
        }
        // Removal takes the repository lock, while the snapshot loop above does not.
        synchronized(repository.lock) {
            repository.sessions.remove(session)
        }
    }

    override fun getMutableConfig(): ReadableOptions {
        return target as ReadableOptions
    }

    override fun onFrameSkipped() {
        (target as VideoRenderer).updateDroppedCounters(0, 1)
    }

    override fun getFlags(): Int {
        return (target as ContentInfo).flags
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: ValueCollector) {
        // The collector is wrapped with the caller's coroutine context before the stored block
        // runs.
        val safeCollector = CheckedCollector(collector, coroutineContext)
        try {
            (target as suspend (ValueCollector) -> Unit).invoke(safeCollector)
        } finally {
            // releaseIntercepted sits in finally so it also runs when the block throws or is
            // cancelled.
            safeCollector.releaseIntercepted()
        }
    }

    override fun get(): Any {
        // The box's value must be a Context; each call returns a new ContextService.
        val context = (target as ValueBox).value as Context
        return ContextService(context)
    }

    override fun getWrapped(): ContentInfo {
        return target as ContentInfo
    }

    override fun getSource(): Int {
        return (target as ContentInfo).source
    }

    /**
     * Reports only the last entry of the location list; an empty result returns at once, so no
     * pending result is answered and updates are not removed.
     */
    override fun handle(holder: LocationServiceHolder) {
        val locations = (target as LocationResult).locations
        var size = locations.size
        val location: Location?
        if (size == 0) {
            return
        } else {
            size--
            location = locations[size]
        }
        val map = HashMap<String, Any?>()
        map["latitude"] = location!!.latitude
        map["longitude"] = location.longitude
        map["accuracy"] = location.accuracy.toDouble()
        val sdk = Build.VERSION.SDK_INT
        map["verticalAccuracy"] = location.verticalAccuracyMeters.toDouble()
        map["headingAccuracy"] = location.bearingAccuracyDegrees.toDouble()
        // elapsedRealtimeUncertaintyNanos is read only on Android 10 and newer; the key is absent
        // on older releases.
        if (sdk >= Build.VERSION_CODES.Q) {
            map["elapsedRealtimeUncertaintyNanos"] = location.elapsedRealtimeUncertaintyNanos
        }
        map["provider"] = location.provider
        if (location.extras != null) {
            // satelliteNumber comes from the extras bundle, and getInt gives 0 if the key is
            // missing.
            map["satelliteNumber"] = location.extras!!.getInt("satellites")
        }
        map["elapsedRealtimeNanos"] = location.elapsedRealtimeNanos.toDouble()
        // isMock is added only for mock locations, so a listener sees the key missing rather than
        // 0.0 for real fixes.
        if (location.isFromMockProvider) {
            map["isMock"] = 1.0
        }
        val state = holder.locationState as FlutterLocationState
        val altitude = state.altitudeOverride
        // A stored altitude override replaces the altitude the location reports.
        if (altitude != null) {
            map["altitude"] = altitude
        } else {
            map["altitude"] = location.altitude
        }
        map["speed"] = location.speed.toDouble()
        map["speed_accuracy"] = location.speedAccuracyMetersPerSecond.toDouble()
        map["heading"] = location.bearing.toDouble()
        map["time"] = location.time.toDouble()
        val result: Result? = state.pendingResult
        // The one-shot pending result is answered once and then cleared, so later updates go only
        // to the event sink.
        if (result != null) {
            result.success(map)
            state.pendingResult = null
        }
        val sink: EventSink? = state.eventSink
        if (sink != null) {
            sink.success(map)
        } else {
            val client = state.locationClient
            if (client != null) {
                client.removeUpdates(state.locationCallback)
            }
        }
    }

    @Throws(CameraUnavailableException::class)
    fun getCameraCharacteristics(cameraId: String): CameraCharacteristics {
        try {
            try {
                return (target as CameraManager).getCameraCharacteristics(cameraId)
            } catch (e: CameraAccessException) {
                throw CameraUnavailableException(e)
            }
        } catch (e: RuntimeException) {
            // Only the known shutter-sound runtime error is wrapped as CameraUnavailableException;
            // any other runtime exception is rethrown unchanged.
            if (isCameraServiceBug(e)) {
                throw CameraUnavailableException(e)
            }
            throw e
        }
    }

    @Throws(CameraUnavailableException::class)
    fun getConcurrentCameraIds(): Set<Any?> {
        // Always returns an empty set, whatever cameras exist.
        return Collections.emptySet()
    }

    /**
     * Reads the cell's field directly and maps the null marker back to null, so callers see null
     * rather than the marker.
     */
    fun currentState(): LoadStatus? {
        val cell = target as StateCell
        // The cell stores a marker object in place of null.
        val nullMarker = Symbols.NULL
        val raw = StateCell.stateField.get(cell)
        return (if (raw === nullMarker) null else raw) as LoadStatus?
    }

    override fun onFirstFrameRendered() {
        val renderer = target as VideoRenderer
        // The surface must be non-null before the event is dispatched.
        Checks.requireNonNull(renderer.displaySurface)
        val surface = renderer.displaySurface
        val dispatcher = renderer.eventDispatcher
        val handler = dispatcher.handler
        // The rendered-frame task is posted only when the dispatcher has a handler, but
        // renderedFirstFrame is set either way.
        if (handler != null) {
            handler.post(RenderedFrameTask(dispatcher, surface, SystemClock.elapsedRealtime()))
        }
        renderer.renderedFirstFrame = true
    }

    /**
     * The menu host helper gets the item first; only if it declines is the toolbar click listener
     * asked, and it forwards to the window callback as an options-panel selection.
     */
    override fun onItemSelected(menu: MenuModel, item: MenuItem): Boolean {
        val listener = (target as ActionMenuView).mOnMenuItemClickListener
        var handled = false
        if (listener != null) {
            // The listener's target must be a Toolbar.
            val toolbar = listener.target as Toolbar
            val consumed: Boolean
            if (toolbar.mMenuHostHelper.onMenuItemSelected(item)) {
                consumed = true
            } else {
                val clickListener: ToolbarItemClickListener? = toolbar.mOnMenuItemClickListener
                consumed = if (clickListener != null) {
                    clickListener.actionBar.windowCallback.wrapped.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item)
                } else {
                    false
                }
            }
            if (consumed) {
                handled = true
            }
        }
        return handled
    }

    override fun onModeChange(menu: MenuModel) {
        val callback = (target as ActionMenuView).mMenuBuilderCallback
        if (callback != null) {
            callback.onModeChange(menu)
        }
    }

    /**
     * Opens the camera through the manager. IllegalArgumentException and SecurityException are
     * caught before RuntimeException, so they are rethrown as is, even when the Android 9
     * shutter-sound check would match.
     */
    @Throws(CameraUnavailableException::class)
    fun openCamera(cameraId: String, executor: OrderedExecutor, callback: CameraDevice.StateCallback) {
        try {
            (target as CameraManager).openCamera(cameraId, executor, callback)
            return
        } catch (e: CameraAccessException) {
            throw CameraUnavailableException(e)
        } catch (e: IllegalArgumentException) {
            throw e
        } catch (e: SecurityException) {
            throw e
        } catch (e: RuntimeException) {
            if (isCameraServiceBug(e)) {
                throw CameraUnavailableException(e)
            }
            throw e
        }
    }

    fun registerListener(listener: MeasurementEventListener) {
        // Registration is skipped with a warning when an equal listener is already stored as the
        // first half of a pair; duplicates are checked under the list's lock.
        val sdk = target as s0_2
        val listeners = sdk.e
        val wrapper = synchronized(listeners) {
            for (i in 0 until listeners.size) {
                if (listener == listeners[i].first) {
                    Log.w(sdk.a, "OnEventListener already registered.")
                    return
                }
            }
            val created = p0_2(listener)
            listeners.add(Pair(listener, created))
            created
        }
        // When h is set, registration is tried on it directly and returns on success; any listed
        // exception logs the same warning and falls through to the call at the end, which also
        // runs when h is null.
        if (sdk.h != null) {
            val message = "Failed to register event listener on calling thread. Trying again on the dynamite thread."
            try {
                sdk.h!!.registerOnMeasurementEventListener(wrapper)
                return
            } catch (e: RemoteException) {
                Log.w(sdk.a, message)
            } catch (e: BadParcelableException) {
                Log.w(sdk.a, message)
            } catch (e: IllegalArgumentException) {
                Log.w(sdk.a, message)
            } catch (e: IllegalStateException) {
                Log.w(sdk.a, message)
            } catch (e: NetworkOnMainThreadException) {
                Log.w(sdk.a, message)
            } catch (e: NullPointerException) {
                Log.w(sdk.a, message)
            } catch (e: SecurityException) {
                Log.w(sdk.a, message)
            } catch (e: UnsupportedOperationException) {
                Log.w(sdk.a, message)
            }
        }
        sdk.b(f0_2(sdk, wrapper, 2))
    }

    override fun toString(): String {
        return when (kind) {
            // Only kind 8 gets the ContentInfoCompat format; other kinds use the default Object
            // string.
            8 -> "ContentInfoCompat{" + (target as ContentInfo) + "}"
            else -> super.toString()
        }
    }

    fun setCaptureRequestOption(key: CaptureRequest.Key<*>, value: Any?) {
        // Every option set this way uses REQUIRED priority, keyed by the option derived from the
        // capture request key.
        val priority = Priority.REQUIRED
        val option: ConfigOption = CaptureOptions.optionFor(key)
        (target as OptionsBundle).insertOption(option, priority, value)
    }

    /**
     * A compare-and-set loop that re-reads the cell until its swap succeeds. Idle or replaceable
     * states take newState. A leveled state is replaced only by a strictly higher level, e.g.
     * stored level 2 with new level 3 is replaced, 3 with 3 is kept. A final state is kept. A
     * stored null throws.
     */
    fun updateState(newState: LoadStatus) {
        var cell: StateCell
        var expected: Any?
        var replacement: Any
        do {
            cell = target as StateCell
            replacement = Symbols.NULL
            expected = StateCell.stateField.get(cell)
            // The marker is turned into null for the type checks, then turned back below so that
            // compareAndSet compares against the object actually stored.
            if (expected === replacement) {
                expected = null
            }
            var next = expected as LoadStatus?
            if (next !is ReplaceableStatus && next != IdleStatus.INSTANCE) {
                if (next !is LeveledStatus) {
                    if (next !is FinalStatus) {
                        throw UnexpectedBranchException()
                    }
                } else {
                    val currentLevel = next.level
                    if (newState.level > currentLevel) {
                        next = newState
                    }
                }
            } else {
                next = newState
            }
            if (expected == null) {
                expected = replacement
            }
            // When the current value is kept, the loop still swaps it for itself, which fails and
            // retries only if another thread changed the cell.
            if (next != null) {
                replacement = next
            }
        } while (!cell.compareAndSet(expected, replacement))
    }

    fun maybeStartSession() {
        val component = target as ScopedComponent
        component.checkOnWorker()
        val service = component.service as MeasurementService
        val state = service.state
        MeasurementService.requireState(state)
        // Expiry is checked against the wall clock; the flag is set even when the app is not in
        // the foreground, so a later onResume starts the session.
        if (state.isSessionExpired(System.currentTimeMillis())) {
            val currentState = service.state
            MeasurementService.requireState(currentState)
            currentState.newSessionFlag.set(true)
            val info = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(info)
            // Only the foreground importance level starts a session here.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                val logger = service.logger
                MeasurementService.requireLogger(logger)
                logger.verbose.log("Detected application was in foreground")
                startSession(System.currentTimeMillis())
            }
        }
    }

    fun logEvent(appId: String?, name: String?, params: Bundle?) {
        // Kind 27 only accepts an empty appId and logs it as an _err event through the event
        // logger; a non-empty id throws IllegalStateException.
        when (kind) {
            27 -> {
                val empty = TextUtils.isEmpty(appId)
                val eventLogger = target as EventLogger
                if (!empty) {
                    throw IllegalStateException("Unexpected call on client side")
                }
                eventLogger.logEventDetailed("auto", "_err", params, true, true, System.currentTimeMillis())
                return
            }
            else -> {
                val empty = TextUtils.isEmpty(appId)
                val client = target as ClientComponent
                // Other kinds need an appId: an empty one is logged as an error if a measurement
                // service exists, and a non-empty one is handed to the worker as a deferred call
                // with code 10.
                if (empty) {
                    val service = client.measurementService
                    if (service != null) {
                        val logger = service.logger
                        MeasurementService.requireLogger(logger)
                        logger.error.logWith(name, "AppId not known when logging event")
                    }
                } else {
                    client.worker().post(DeferredCall(this, appId, name, params, 10))
                }
                return
            }
        }
    }

    /**
     * An expired session sets the flag and resets the session tracker. lastVisibleTime is always
     * updated, and a session starts whenever the flag is set, including one set earlier by
     * maybeStartSession.
     */
    fun onResume(timeMillis: Long, foreground: Boolean) {
        val component = target as ScopedComponent
        component.checkOnWorker()
        component.checkReady()
        val service = component.service as MeasurementService
        val state = service.state
        MeasurementService.requireState(state)
        val expired = state.isSessionExpired(timeMillis)
        val currentState = service.state
        if (expired) {
            MeasurementService.requireState(currentState)
            currentState.newSessionFlag.set(true)
            service.sessionTracker().resetSession()
        }
        MeasurementService.requireState(currentState)
        currentState.lastVisibleTime.set(timeMillis)
        if (currentState.newSessionFlag.get()) {
            startSession(timeMillis)
        }
    }

    companion object {
        @JvmStatic
        fun tokenKey(subtype: String?, scope: String?): String {
            return subtype + "|T|" + scope + "|*"
        }

        /** Recognizes the runtime error some Android 9 camera services throw from the shutter sound setup. */
        @JvmStatic
        fun isCameraServiceBug(e: RuntimeException): Boolean {
            // Matches only on Android 9, only the exact RuntimeException class (not subclasses),
            // and only when the top stack frame's method is _enableShutterSound.
            val sdk = Build.VERSION.SDK_INT
            var result = false
            if (sdk == Build.VERSION_CODES.P) {
                var matches = false
                if (e.javaClass == RuntimeException::class.java) {
                    val stackTrace = e.stackTrace
                    if (stackTrace != null && stackTrace.size > 0) {
                        matches = "_enableShutterSound" == stackTrace[0].methodName
                    }
                }
                if (matches) {
                    result = true
                }
            }
            return result
        }

        @JvmStatic
        fun fromConsentString(s: String?): MultiAdapter2 {
            // Only a one-character string is parsed; null, empty or longer strings give
            // UNINITIALIZED, e.g. a two-character string is never parsed.
            val value = if (!TextUtils.isEmpty(s) && s!!.length <= 1) {
                ConsentCodes.parse(s[0])
            } else {
                ConsentValue.UNINITIALIZED
            }
            return MultiAdapter2(value, 25)
        }

        /**
         * Creates the starting target for the kind-only constructor: kind 24 starts its state cell
         * at the idle status, which updateState always replaces.
         */
        private fun initialTarget(kind: Int): Any {
            return when (kind) {
                13 -> OptionsBundle.create()
                23 -> AtomicInteger(0)
                24 -> {
                    StateCell(IdleStatus.INSTANCE)
                }
                else -> CopyOnWriteArrayList<Any?>()
            }
        }
    }
}

package app.support

import actionbar.ToolbarItemClickListener
import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.hardware.camera2.*
import android.hardware.camera2.CaptureRequest
import android.location.*
import android.os.*
import android.view.*
import androidx.appcompat.widget.*
import appbar.*
import cameraconfig.*
import cameraerrors.CameraUnavailableException
import capture.*
import com.google.android.gms.internal.measurement.s0_2
import com.google.android.gms.location.LocationResult
import executors.OrderedExecutor
import flows.ValueCollector
import io.flutter.plugin.common.*
import loading.*
import locationplugin.*
import measurement.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers
import shared.*
import video.*
import java.time.Duration
import java.util.concurrent.*
import kotlin.coroutines.*

@RunWith(RobolectricTestRunner::class)
class MultiAdapter2Test {
    private val app = RuntimeEnvironment.getApplication()
    private val worker = WorkerScheduler()
    private val service = MeasurementService()
    private val state = service.state
    private val session = MultiAdapter2(ScopedComponent(service, worker), 0)
    private val events get() = service.eventLogger.events.map { it.name }
    private val got = ArrayList<Any?>()
    private val sink = object : MethodChannel.Result, EventChannel.EventSink {
        override fun success(result: Any?) { got.add(result) }
        override fun error(code: String, message: String?, details: Any?) {}
        override fun notImplemented() {}
        override fun endOfStream() {}
    }
    private val onOpen = object : CameraDevice.StateCallback() {
        val opened = CountDownLatch(1)
        override fun onOpened(camera: CameraDevice) = opened.countDown()
        override fun onDisconnected(camera: CameraDevice) {}
        override fun onError(camera: CameraDevice, error: Int) {}
    }

    // Runs the block on the worker and waits, because the session methods throw
    // IllegalStateException on any other thread.
    private fun onWorker(block: () -> Unit) = FutureTask { block() }.also { worker.post(it) }.get()

    private fun failing(e: Exception) = MultiAdapter2(app, null).also { FailingCameraManager.error = e }

    // A RuntimeException whose top frame is _enableShutterSound.
    private fun shutterBug() = RuntimeException().apply { stackTrace = arrayOf(StackTraceElement("C", "_enableShutterSound", null, 0)) }

    private fun onSdk28(block: () -> Unit) {
        val sdk = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 28)
        // SDK_INT is restored in finally, so a failed assertion does not leave other tests on SDK
        // 28.
        try { block() } finally { ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk) }
    }

    @Test fun appRestoreWipe() {
        val prefs = app.getSharedPreferences("com.google.android.gms.appid", 0)
        // Only the first construction wipes the prefs (size 0), and the second leaves the new
        // entry (size 1).
        repeat(2) { prefs.edit().putString("k", "v").commit(); MultiAdapter2(app); got.add(prefs.all.size) }
        assertEquals(listOf<Any?>(0, 1), got)
    }

    @Test fun cameraCharacteristicsAndOpen() {
        val chars = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", chars)
        assertSame(chars, MultiAdapter2(app, null).getCameraCharacteristics("0"))
        assertTrue(MultiAdapter2(app, null).getConcurrentCameraIds().isEmpty())
        MultiAdapter2(app, null).openCamera("0", OrderedExecutor(), onOpen)
        assertTrue(onOpen.opened.await(5, TimeUnit.SECONDS))
    }

    @Config(shadows = [FailingCameraManager::class])
    @Test fun cameraErrorsAndServiceBug() {
        fun open(e: Exception) = assertThrows(Exception::class.java) { failing(e).openCamera("0", OrderedExecutor(), onOpen) }
        fun read(e: Exception) = assertThrows(Exception::class.java) { failing(e).getCameraCharacteristics("0") }
        for (error in listOf(::open, ::read)) {
            // CameraAccessException is always wrapped.
            assertTrue(error(CameraAccessException(3)) is CameraUnavailableException)
            onSdk28 {
                // Only on SDK 28 is the shutter-sound RuntimeException wrapped, while other
                // RuntimeExceptions, or an IllegalStateException with the same trace, pass through
                // unchanged.
                assertTrue(error(shutterBug()) is CameraUnavailableException)
                listOf(RuntimeException(), IllegalStateException().apply { stackTrace = shutterBug().stackTrace }).forEach { assertSame(it, error(it)) }
            }
            // Outside SDK 28 the shutter-sound exception passes through.
            shutterBug().let { assertSame(it, error(it)) }
        }
        // openCamera rethrows IllegalArgumentException and SecurityException unchanged.
        listOf(IllegalArgumentException(), SecurityException()).forEach { assertSame(it, open(it)) }
    }

    @Test fun tokenKey() = assertEquals("a|T|null|*", MultiAdapter2.tokenKey("a", null))

    @Test fun consentString() {
        assertEquals(ConsentValue.GRANTED, MultiAdapter2.fromConsentString("1").target)
        // Only "1" maps to GRANTED here, and null, empty, "10" and "x" stay UNINITIALIZED.
        listOf(null, "", "10", "x").forEach { assertEquals(ConsentValue.UNINITIALIZED, MultiAdapter2.fromConsentString(it).target) }
    }

    @Test fun flowFromBlock() {
        var leaked: ValueCollector? = null
        val flow = MultiAdapter2 { c: ValueCollector -> leaked = c; c.emit(1); c.emit(2) }
        suspend { flow.collect { got.add(it) } }.startCoroutine(Continuation(EmptyCoroutineContext) { it.getOrThrow() })
        assertEquals(listOf<Any?>(1, 2), got)
        // Emitting through the collector after collect has finished fails with
        // IllegalStateException.
        suspend { leaked!!.emit(3) }.startCoroutine(Continuation(EmptyCoroutineContext) { got.add(it.exceptionOrNull()) })
        assertTrue(got[2] is IllegalStateException)
    }

    @Test fun contentInfoText() {
        val info = ContentInfo.Builder(ClipData.newPlainText("l", "t"), ContentInfo.SOURCE_APP).build()
        assertEquals("ContentInfoCompat{$info}", MultiAdapter2(info).toString())
        // Kind 1 falls back to the default Object toString.
        assertTrue(MultiAdapter2(info, 1).toString().startsWith("app.support.MultiAdapter2@"))
    }

    @Test fun startSession() {
        state.firstOpenReferrer.set("ref")
        state.newSessionFlag.set(true)
        onWorker { session.startSession(5_250) }
        val logged = service.eventLogger.events
        // The session id is the start time in seconds: 5_250 / 1000 = 5. The referrer goes on the
        // second event as _ffr, and the new-session flag is cleared.
        assertEquals(listOf(5L, "ref", 5L, 5_250L, false), listOf(service.eventLogger.userProperties["_sid"], logged[1].params!!.getString("_ffr"),
            logged[0].params!!.getLong("_sid"), state.lastVisibleTime.get(), state.newSessionFlag.get()))
        state.firstOpenReferrer.set(null)
        onWorker { session.startSession(9_000) }
        service.collectionEnabled = false
        onWorker { session.startSession(20_000) }
        // The first start logs _s and _ssr, the second logs only _s, and with collection disabled
        // nothing is logged.
        assertEquals(listOf("_s", "_ssr", "_s"), events)
        // Calling off the worker throws.
        assertThrows(IllegalStateException::class.java) { session.startSession(3_000) }
    }

    @Test fun maybeStartSession() {
        repeat(2) { onWorker { session.maybeStartSession() } }
        // A repeated call logs no second _s.
        assertEquals(listOf("_s"), events)
        state.lastVisibleTime.set(0)
        val background = ActivityManager.RunningAppProcessInfo().apply { pid = Process.myPid(); importance = 400 }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(background))
        onWorker { session.maybeStartSession() }
        assertEquals(1, events.size)
        // A background process (importance 400) gets no new event, but the flag is set for later.
        assertTrue(state.newSessionFlag.get())
    }

    @Test fun sessionOnResume() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        onWorker { session.onResume(3_600_000, false) }
        assertEquals(listOf("_s"), events)
        // The session start comes from elapsedRealtime, which the 5 s idle moved past 0.
        assertEquals(SystemClock.elapsedRealtime(), service.sessionTracker().sessionStart)
        onWorker { session.onResume(3_700_000, true) }
        // Passing true only updates the last visible time and logs nothing.
        assertEquals(3_700_000L, state.lastVisibleTime.get())
        assertEquals(1, events.size)
        state.newSessionFlag.set(true)
        onWorker { session.onResume(3_800_000, true) }
        // With the flag set, the session id becomes 3_800_000 / 1000 = 3_800.
        assertEquals(3_800L, state.sessionId.get())
    }

    @Test fun logEventByKind() {
        val logger = MultiAdapter2(EventLogger(), 27)
        logger.logEvent("", "ev", null)
        // Kind 27 turns an empty origin into an _err event, and a non-empty origin throws.
        assertEquals("_err", (logger.target as EventLogger).events.single().name)
        assertThrows(IllegalStateException::class.java) { logger.logEvent("app", "ev", null) }
        val client = MultiAdapter2(ClientComponent(service, worker), 0)
        // On the client kind an empty origin is dropped, and the other event is posted to the
        // worker, which onWorker waits for.
        client.logEvent("", "dropped", null)
        client.logEvent("app", "ev", Bundle())
        onWorker {}
        assertEquals(listOf("app" to "ev"), service.eventLogger.events.map { it.origin to it.name })
    }

    @Test fun registerListenerOnce() {
        val sdk = s0_2("FA", Executor { it.run() })
        var failures = 1
        // The first registration throws RemoteException, and the retry succeeds, storing the
        // listener just once.
        sdk.h = s0_2.Service { if (failures-- > 0) throw RemoteException() else got.add(it.listener) }
        val listener = listeners.MeasurementEventListener { _, _, _, _ -> }
        repeat(2) { MultiAdapter2(sdk, 0).registerListener(listener) }
        assertEquals(listOf<Any?>(listener), got)
        assertEquals(1, sdk.e.size)
    }

    @Test fun sessionFailureCleanup() {
        val repo = SessionRepository()
        val all = List(3) { SynchronizedSession(repo, listOf(DeferredSurface())) }
        val surfaces = all.map { it.heldSurfaces!![0] }
        MultiAdapter2(all[1], 0).onFailure(Exception())
        // The failing session and the one created before it release their surfaces and fire close,
        // but the later one does not.
        assertEquals(List(2) { listOf(true, true, false) }, listOf(surfaces.map { it.released }, all.map { it.closeSignal.fired }))
        assertEquals(listOf(null, null), all.take(2).map { it.heldSurfaces })
        // Only the failing session leaves the repository.
        assertEquals(listOf(all[0], all[2]), repo.snapshot())
    }

    @Test fun captureRequestOption() {
        val builder = MultiAdapter2(13)
        builder.setCaptureRequestOption(CaptureRequest.CONTROL_AE_MODE, 1)
        val option = captureoptions.CaptureOptions.optionFor(CaptureRequest.CONTROL_AE_MODE)
        // The option is stored with REQUIRED priority.
        assertEquals(Priority.REQUIRED to 1, (builder.getMutableConfig() as OptionsBundle).options[option])
    }

    @Test fun frameEvents() {
        val renderer = VideoRenderer(VideoEventDispatcher(Handler(Looper.getMainLooper())) { out, _ -> got.add(out) })
        val quiet = VideoRenderer(VideoEventDispatcher(null) { _, _ -> fail() })
        listOf(renderer, quiet).forEach { it.displaySurface = "s"; MultiAdapter2(it, 0).onFirstFrameRendered() }
        MultiAdapter2(renderer, 0).onFrameSkipped()
        shadowOf(Looper.getMainLooper()).idle()
        got.addAll(listOf(renderer.renderedFirstFrame, quiet.renderedFirstFrame, renderer.droppedInputs, renderer.droppedFrames))
        // The first frame is posted once through the handler, a null handler dispatches nothing,
        // and a skipped frame counts one dropped frame and no dropped input.
        assertEquals(listOf("s", true, true, 0, 1), got)
    }

    @Test fun contextServiceProvider() {
        val p = MultiAdapter2(holders.ValueBox { app }, 0)
        assertSame(app, (p.get() as services.ContextService).context)
        // Each get() builds a new service.
        assertNotSame(p.get(), p.get())
    }

    @Test fun locationToFlutter() {
        val manager = app.getSystemService(LocationManager::class.java)!!
        val listener = LocationListener {}
        manager.requestLocationUpdates("gps", 0, 0f, listener, Looper.getMainLooper())
        val state = FlutterLocationState(manager, listener).apply { pendingResult = sink; altitudeOverride = 9.0 }
        val handle = { fixes: List<Location> -> MultiAdapter2(LocationResult(fixes), 0).handle(LocationServiceHolder(state)) }
        // An empty fix list sends nothing.
        handle(emptyList())
        val fixes = listOf(Location("gps"), Location("gps").apply { latitude = 2.0; altitude = 5.0 })
        handle(fixes)
        // A pending result gets the last fix once, after which the location listener is removed.
        assertTrue(state.pendingResult == null && shadowOf(manager).locationUpdateListeners.isEmpty())
        state.apply { eventSink = sink; altitudeOverride = null }
        handle(fixes)
        // The override replaces the altitude (9.0), and without it the fix's own altitude (5.0) is
        // sent.
        assertEquals(listOf(2.0 to 9.0, 2.0 to 5.0), got.map { (it as Map<*, *>).let { m -> m["latitude"] to m["altitude"] } })
    }

    @Test fun actionMenuRouting() {
        val (view, toolbar, menu) = Triple(ActionMenuView(), Toolbar(app), MenuModel())
        val selected = { MultiAdapter2(view, 0).onItemSelected(menu, RoboMenuItem()) }
        got.add(selected())
        view.mOnMenuItemClickListener = ActionMenuView.OnMenuItemClickListener(toolbar)
        got.add(selected())
        val window = object : Activity() { override fun onMenuItemSelected(featureId: Int, item: MenuItem) = featureId == 0 }
        toolbar.mOnMenuItemClickListener = ToolbarItemClickListener(ToolbarActionBar(WindowCallback(window)))
        got.add(selected())
        toolbar.mOnMenuItemClickListener = null
        toolbar.mMenuHostHelper.b.add { true }
        got.add(selected())
        view.mMenuBuilderCallback = object : MenuCallback {
            override fun onItemSelected(menu: MenuModel, item: MenuItem) = false
            override fun onModeChange(menu: MenuModel) { got.add(menu) }
        }
        MultiAdapter2(view, 0).onModeChange(menu)
        // Routing fails with no listener and with a toolbar that has no listener, and succeeds
        // through the window callback or a menu host provider.
        assertEquals(listOf(false, false, true, true, menu), got)
    }

    @Test fun loadStateCell() {
        val cell = MultiAdapter2(24)
        assertSame(IdleStatus.INSTANCE, cell.currentState())
        val (two, last) = LeveledStatus(2) to FinalStatus(3)
        listOf(two, LeveledStatus(2), LeveledStatus(1)).forEach { cell.updateState(it) }
        // A lower or equal level is ignored, and the first level-2 instance is kept.
        assertSame(two, cell.currentState())
        listOf(last, LeveledStatus(9)).forEach { cell.updateState(it) }
        // A final status wins, and later updates are ignored.
        assertSame(last, cell.currentState())
        val odd = MultiAdapter2(24).apply { updateState(object : LoadStatus(1) {}) }
        // Once the state is an unknown LoadStatus subclass, any further update throws.
        assertThrows(errors.UnexpectedBranchException::class.java) { odd.updateState(two) }
    }
}

@Implements(CameraManager::class)
class FailingCameraManager : ShadowCameraManager() {
    /**
     * Both methods throw whatever error the test stored in the companion, so it must be set first.
     */
    @Implementation
    override fun getCameraCharacteristics(id: String): CameraCharacteristics = throw error!!

    @Implementation
    fun openCamera(id: String, executor: Executor, callback: CameraDevice.StateCallback): Unit = throw error!!

    companion object {
        var error: Exception? = null
    }
}

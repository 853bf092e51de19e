package app.camera.core

import analytics.QueueUpdater
import android.content.Intent
import android.content.pm.*
import android.graphics.SurfaceTexture
import android.media.*
import android.net.Uri
import android.support.v4.media.session.a_2
import android.view.*
import android.webkit.*
import android.widget.FrameLayout
import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk
import androidx.fragment.app.*
import androidx.lifecycle.MutableLiveData
import app.analytics.*
import app.audioout.AudioPlayer
import app.callbacks.StreamEvent
import app.camera.StateObserver
import app.concurrency.WorkerSet
import app.core.SourceHandle
import app.crash.*
import app.devices.ObserverSource
import app.snapshots.StateSnapshot
import app.timeline.MediaTimeline
import app.videocall.VideoCallDispatcher
import app.webview.*
import app.webview.pigeon.InstanceManager
import audio.*
import callback.ResultCallback
import collect.ObjectLists
import com.vonage.webrtc.*
import completion.*
import crashlytics.CrashlyticsCollector
import dispatch.GuardedTask
import emoji.FontProviderInitializer
import encoder.*
import executor.SequentialExecutor as SerialExecutor
import executors.WrappedExecutor
import firebase.FirebaseInstance
import firebasecore.*
import io.flutter.embedding.android.*
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry as Plugins
import io.flutter.plugins.firebase.crashlytics.FlutterError
import java.io.*
import java.nio.ByteBuffer
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicBoolean
import media.FutureHolder
import mediaevents.EventWindow
import messaging.MessagingPlugin
import org.apache.tika.metadata.Metadata
import org.apache.tika.parser.external.ExternalParser
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import processing.SurfaceOutput
import quirks.DeviceQuirks
import recorder.*
import routing.EventRouter
import source.*
import surface.PendingSurfaceRequest
import tasks.TaskSource
import usecase.ObserverWrapper
import work.*

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    private val got = ArrayList<Any?>()
    private val direct = Executor { it.run() }
    private val ctx = RuntimeEnvironment.getApplication()
    // Builds a DispatchRunnable for the given case and runs it on the test thread.
    private fun run(o: Any?, p: Any?, e: Any?, case: Int) = DispatchRunnable(o, p, e, case).run()
    // Returns the runner after f, so a synchronous case has already completed it.
    private fun task(f: (TaskSource) -> Unit) = TaskSource().also(f).runner
    private fun options(app: FirebaseInstance) = task { run(FirebaseRegistry, app, it, 3) }
    // awaitTermination returns true only if the case shut ex down, so a false result means the
    // case never finished.
    private fun font(): Boolean {
        val ex = ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue())
        run(FontProviderInitializer(ctx), object : a_2 {
            override fun k(font: ByteArray) { got.add(font.toList()) }
            override fun l(t: Throwable) { got.add(t.message) }
        }, ex, 1)
        return ex.awaitTermination(5, TimeUnit.SECONDS)
    }

    // Case 0 removes the future from the monitor's requests.
    @Test fun requestMonitorCleanup() {
        val f = CompleterFuture()
        val m = RequestMonitor().apply { requests += f }
        run(m, RequestListener(), f, 0)
        assertTrue(m.requests.isEmpty())
    }

    @Test fun emojiFontLoad() {
        // Robolectric resolves the font provider intent and serves one byte from its content URI.
        shadowOf(ctx.packageManager).addResolveInfoForIntent(Intent("androidx.content.action.LOAD_EMOJI_FONT"),
            ResolveInfo().apply { providerInfo = ProviderInfo().apply { authority = "fonts" } })
        shadowOf(ctx.contentResolver).registerInputStream(Uri.parse("content://fonts"), ByteArrayInputStream(byteArrayOf(7)))
        assertTrue(font())
        assertEquals(listOf(listOf<Byte>(7)), got)
    }

    // With no provider registered, case 1 reports this message instead of font bytes.
    @Test fun emojiFontLoadFailure() {
        assertTrue(font())
        assertEquals(listOf("EmojiCompat font provider not available on this device."), got)
    }

    // Case 2 moves observation from the old wrapper to the new one, so only the new one sees 1.
    @Test fun captureStateSwap() {
        val h = MultiRoleHolder(17)
        val w = { s: String -> ObserverWrapper(WrappedExecutor(direct), StateObserver { got += s + it.value }) }
        val old = w("old").also { (h.primary as MutableLiveData).observeForever(it) }
        run(h, old, w("new"), 2)
        (h.primary as MutableLiveData).value = 1
        assertEquals(listOf("new1"), got)
    }

    // Case 3 builds the options and the constants of each registered plugin. The registry is
    // global, so it is cleared before asserting.
    @Test fun firebaseAppOptions() {
        Plugins.plugins["c"] = { mapOf("k" to it.name!!) }
        val r = options(FirebaseInstance("a", mapOf("o" to "x"))).result as FirebaseOptionsResult
        Plugins.plugins.clear()
        assertEquals(listOf("a", mapOf("o" to "x"), true, mapOf("c" to mapOf("k" to "a"))),
            listOf(r.name, r.options, r.isAutomaticDataCollectionEnabled, r.pluginConstants))
        // A null app name fails the task instead of throwing.
        assertEquals("Nonnull field \"name\" is null.", options(FirebaseInstance(null, mapOf())).exception!!.message)
    }

    // Case 4 gives the collection flag only for the [DEFAULT] app; other apps get an empty map.
    @Test fun crashlyticsCollectionFlag() {
        val c = CrashlyticsCollector()
        val app = FirebaseInstance("[DEFAULT]", mapOf(), false)
        assertEquals(mapOf("isCrashlyticsCollectionEnabled" to false), task { run(c, it, app, 4) }.result)
        assertEquals(mapOf<String, Any>(), task { run(c, it, FirebaseInstance("b", mapOf()), 4) }.result)
    }

    // Case 5 fails the task with NullPointerException when the enabled key is missing.
    @Test fun messagingAutoInit() {
        assertEquals(mapOf("isAutoInitEnabled" to false), task { run(MessagingPlugin(), mapOf("enabled" to false), it, 5) }.result)
        assertTrue(task { run(MessagingPlugin(), mapOf<String, Any>(), it, 5) }.exception is NullPointerException)
    }

    // Case 6 runs its runnable when the future is done; case 8 runs the other one.
    @Test fun doneOrNotDoneRunnables() {
        run(FutureHolder(CompletableFuture.completedFuture(1)), Runnable { got += "done" }, null, 6)
        run(GuardedTask {}, null, Runnable { got += "not" }, 8)
        assertEquals(listOf("done", "not"), got)
    }

    // Case 7 subscribes the entry's key and stores the returned pair under it.
    @Test fun eventRouting() {
        val r = EventRouter()
        val e = mapOf(SourceHandle() to true).entries.first()
        run(r, object : StreamEvent { override fun subscribe(s: SourceHandle?, a: Boolean) = s to a }, e, 7)
        assertEquals(mapOf(e.key to e.toPair()), r.subscriptions)
    }

    // Captures the message sent on the channel; the case must send host, view and request.
    private fun pigeon(channel: String, request: Any, case: Int) {
        val m = DartExecutor()
        m.dart.setMessageHandler("dev.flutter.pigeon.webview_flutter_android.WebViewClient.$channel") { msg, _ -> got += msg }
        val host = InstanceManager(PigeonApi(PigeonRegistrar(m)))
        val w = WebView(ctx)
        run(host, w, request, case)
        assertEquals(listOf(listOf(host, w, request)), got)
    }

    @Test fun webViewClientCertRequest() = pigeon("onReceivedClientCertRequest", object : ClientCertRequest() {
        override fun getKeyTypes() = null; override fun getPrincipals() = null; override fun getHost() = ""; override fun getPort() = 0
        override fun proceed(k: java.security.PrivateKey?, c: Array<java.security.cert.X509Certificate>?) {}
        override fun ignore() {}; override fun cancel() {}
    }, 9)

    @Test fun webViewRequestLoading() = pigeon("requestLoading",
        java.lang.reflect.Proxy.newProxyInstance(WebView::class.java.classLoader, arrayOf(WebResourceRequest::class.java)) { p, _, a -> p === a[0] }, 10)

    // Waits for the worker, then reads the events stored for session s.
    private fun crash(session: String?, handling: Boolean): Any? {
        val w = Executors.newSingleThreadExecutor()
        val h = CrashHandler(UserMetadata(File.createTempFile("user", null), WorkerSet(w)))
        h.session.openSessionId = session
        h.session.handlerState = CrashController.HandlerState().apply { isHandling.set(handling) }
        run(h, FlutterError("boom"), mapOf("k" to "v"), 11)
        w.shutdown()
        w.awaitTermination(5, TimeUnit.SECONDS)
        return h.session.reportWriter.diskWriter.eventStore.events["s"]?.map { (e, f) -> listOf(e!!.type, e.error!!.message, f) }
    }

    @Test fun nonFatalCrashEvent() = assertEquals(listOf(listOf("error", "boom", false)), crash("s", false))

    // No open session, or a crash already being handled, stores no event.
    @Test fun nonFatalCrashEventDropped() = assertEquals(null to null, crash(null, false) to crash("s", true))

    // Case 12 declines the old request and keeps the new one.
    @Test fun surfaceRequestReplacement() {
        val v = VideoSourceController()
        val old = PendingSurfaceRequest().also { v.surfaceRequest = it }
        val req = PendingSurfaceRequest()
        run(v, req, SurfaceOutput(), 12)
        assertTrue(old.isServiced() && v.surfaceRequest === req)
    }

    // applySurface first builds the session in state 4 with the request's surface; in state 2,
    // case 13 keeps that session.
    @Test fun encoderSessionRebuildPerState() {
        val h = RecorderHost(RecorderHost.Recorder(direct, SerialExecutor(direct), direct,
            ObserverSource().apply { state = StateSnapshot(EncoderConfig()) }) { Surface(SurfaceTexture(0)) })
        val req = PendingSurfaceRequest()
        VideoSourceController().apply { recorder = h }.applySurface(req, SurfaceOutput(), true)
        val s = h.recorder.encoderSession
        assertEquals(listOf(4, req.surface, req.surface), listOf(s.state, h.recorder.encoderSurface, s.readyFuture!!.get()))
        s.state = 2
        run(h, PendingSurfaceRequest().also { s.surfaceRequest = it }, SurfaceOutput(), 13)
        assertSame(s, h.recorder.encoderSession)
    }

    // Case 14 sets the flag and removes the callback from both the config and the listeners.
    @Test fun surfaceUpdateCancellation() {
        val cb = EncoderCallback()
        val r = capture.PendingRequest().apply { config.callbacks += cb; listeners += cb }
        val flag = AtomicBoolean()
        run(flag, r, cb, 14)
        assertTrue(flag.get() && r.config.callbacks.isEmpty() && r.listeners.isEmpty())
    }

    // Case 15 finds the current period by uid 2 and copies its window offset 5 from the timeline.
    @Test fun queueTrackerUpdate() {
        val t = QueueTracker()
        val p = AudioPlayer(AnalyticsCollector(t)).apply { currentPeriodUid = 2; timeline = MediaTimeline(mapOf(2 to 5L)) }
        val (a, b) = ExecutionEvent(1) to ExecutionEvent(2)
        run(QueueUpdater(p.analytics), ObjectLists.builder().add(a).add(b), a, 15)
        assertEquals(listOf(listOf(a, b), a, a, b, 5L, p.timeline),
            listOf(t.entries, t.first, t.readingPeriod, t.current, t.periodInfo.windowOffsetUs, t.timeline))
    }

    // Registering again once the state is 2 fails with an AssertionError.
    @Test fun audioCallbackRegistration() {
        val cb = ResultCallback(11, null, null, false)
        val ex = SerialExecutor(direct)
        val a = AudioInput(null, null)
        run(a, ex, cb, 16)
        assertTrue(a.callbackExecutor === ex && a.callback === cb)
        a.state = 2
        assertThrows(AssertionError::class.java) { run(a, ex, cb, 16) }
    }

    // Once started, setting the callback throws IllegalStateException.
    @Test fun audioStreamCallbackSet() {
        val s = AudioStream(direct) {}.apply { audioRecord = AudioRecord(1, 44100, 16, 2, 4096) }
        val cb = AudioCallbackHolder {}
        run(AudioStreamHost(s), cb, SerialExecutor(direct), 17)
        assertTrue(s.callback === cb && s.recordingCallback != null)
        s.started.set(true)
        assertThrows(IllegalStateException::class.java) { run(AudioStreamHost(s), cb, SerialExecutor(direct), 17) }
    }

    // Case 18 completes the operation. With pop true, case 19 asks the last fragment; otherwise it
    // asks the first.
    @Test fun fragmentTransitions() {
        val op = e_2.Operation()
        run(FrameLayout(ctx), View(ctx), e_2(e_2.Info(op)).also { op.effects += it }, 18)
        assertTrue(op.isComplete)
        fun f(name: String) = object : Fragment() { override fun getEnterTransitionCallback() = super.getEnterTransitionCallback().also { got += name } }
        for (pop in listOf(true, false)) run(E0_2(f("first")), E0_2(f("last")), n_2(pop), 19)
        assertEquals(listOf("last", "first"), got)
    }

    // Case 20 and the three-argument constructor form produce equal FailureRecords.
    @Test fun failureDelivery() {
        val e = Exception("x")
        run(FailureSink { got += it }, "m", e, 20)
        DispatchRunnable({ got += it }, 3, "n", e).run()
        assertEquals(listOf(FailureRecord("m", e), FailureRecord("n", e)), got)
    }

    private fun encoder(state: Int, input: Any? = null) = CameraDeviceSession("E", input).apply {
        codec = MediaCodec.createEncoderByType("video/avc")
        setState(state)
        pendingCompleters += Completer()
    }

    // The runnable records the state it sees when case 21 runs it.
    private fun stop(s: CameraDeviceSession) = s.also { run(it, arrayListOf(1), Runnable { got += it.state }, 21) }

    @Test fun encoderStopFlushRestartPerState() {
        // Each start state maps to its state after stop; only state 7 keeps its pending
        // completers.
        for ((from, to) in mapOf(2 to 1, 5 to 2, 6 to 3, 7 to 9, 8 to 1)) {
            val s = stop(encoder(from))
            assertEquals(listOf(to, from == 7), listOf(s.state, s.pendingCompleters.isNotEmpty()))
        }
        // With an input, the codec is flushed and the completers stay pending.
        assertTrue(stop(encoder(2, VideoCallDispatcher(null, 0))).run { isFlushed && pendingCompleters.isNotEmpty() })
        // The quirk skips the flush. DeviceQuirks is global, so it is reset right after.
        DeviceQuirks.current = DeviceQuirks.Quirks(listOf(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk()))
        assertFalse(stop(encoder(2, VideoCallDispatcher(null, 0))).isFlushed)
        DeviceQuirks.current = DeviceQuirks.Quirks(emptyList())
        // The runnable sees each start state before the stop changes it.
        assertEquals(listOf(2, 5, 6, 7, 8, 2, 2), got)
    }

    // Case 22 maps the observer to its executor and delivers the current state at once.
    @Test fun executorRegistry() {
        val src = ObserverSource().apply { state = StateSnapshot("s") }
        val o = StateObserver { got += it.value }
        run(src, o, direct, 22)
        assertEquals(listOf(direct, "s"), listOf(src.observerMap[o], got[0]))
    }

    // Of the three runs only one delivers. A rejecting executor does not throw out of run.
    @Test fun failurePosting() {
        val h = object : CameraHost() { override fun run() {} }
        val sink = FailureSink { got += it.message }
        run(h, direct, sink, 23)
        run(h, Executor { throw RejectedExecutionException() }, sink, 23)
        h.session.setState(8)
        run(h, direct, sink, 23)
        assertEquals(listOf("Encoder error 1"), got)
    }

    // Case 24 removes the listener and counts down the latch.
    @Test fun frameListeners() {
        val r = EglRenderer()
        val l = object : EglRenderer.FrameListener {}.also { r.frameListeners += it }
        val latch = CountDownLatch(1)
        run(r, latch, l, 24)
        assertTrue(r.frameListeners.isEmpty() && latch.count == 0L)
        val out = ByteArrayOutputStream()
        val f = VideoFrame()
        val b = ByteBuffer.wrap(byteArrayOf(1))
        // Case 25 writes the Y, U and V planes, one byte each, then releases the frame.
        run(VideoFileRenderer(out), object : VideoFrame.I420Buffer { override val dataY = b; override val dataU = b; override val dataV = b }, f, 25)
        assertTrue(out.size() == 3 && f.released)
    }

    // Case 26 sets currentId. An entry without progress sends nothing, so only the second run
    // reports.
    @Test fun workProgress() {
        val n = TaskNotifier { got.add(it) }
        run(TaskRunner(n), "id", TaskEntry("t", null), 26)
        run(TaskRunner(n), "id2", TaskEntry("t", EnqueueTaskProgress(50)), 26)
        assertEquals(listOf("id2", mapOf("t" to EnqueueTaskProgress(50))), listOf(n.currentId) + got)
    }

    // Case 27 clears the pressing record that matches the key pair.
    @Test fun keyEvents() {
        val r = KeyEmbedderResponder().apply { pressingRecords[1L] = 2L }
        run(r, KeyboardMap.KeyPair(1, 2), KeyEvent(0, 29), 27)
        assertTrue(r.pressingRecords.isEmpty())
    }

    // Case 28 passes the window index and period to the sink unchanged.
    @Test fun mediaLoadEvents() {
        val p = ExecutionEvent("p")
        val info = LoadInfo()
        run(EventWindow(3, p), EventSink { i, id, l -> got.add(listOf(i, id, l)) }, info, 28)
        assertEquals(listOf(listOf(3, p, info)), got)
    }

    // Case 99 matches each output line against the pattern and stores group 1 under the mapped
    // key.
    @Test fun externalParserMetadata() {
        val md = Metadata()
        run(ExternalParser(mapOf("Title: (.*)".toPattern() to "title")), "x\nTitle: T\n".byteInputStream(), md, 99)
        assertEquals("T", md.get("title"))
    }
}

package app.tasks

import android.app.job.JobParameters
import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.view.Surface
import androidx.window.embedding.ExtensionEmbeddingBackend.SplitListenerWrapper
import androidx.window.layout.WindowLayoutInfo
import androidx.window.layout.adapter.sidecar.SidecarWindowBackend.WindowLayoutChangeCallbackWrapper
import app.analytics.*
import app.audio.AudioSourceException
import app.audioout.*
import app.callbacks.*
import app.camera.StateObserver
import app.concurrency.WorkerSet
import app.consumers.DispatchConsumer
import app.crash.*
import app.devices.*
import app.executors.TaskExecutor
import app.mediautil.StateHolder
import app.player.*
import app.renderers.RendererListener
import app.reporting.ReportSender
import app.signals.StateListener
import app.snapshots.StateSnapshot
import app.support.FieldPair
import app.timeline.MediaTimeline
import app.transport.UploadPriority
import app.transportruntime.*
import app.video.*
import app.webview.*
import audio.*
import capture.PendingRequest
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import completion.Completer
import encoder.CameraDeviceSession
import encoder.CameraHost
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugins.firebase.crashlytics.FlutterError
import java.io.*
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicInteger
import java.util.function.Consumer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowJobService
import recorder.EncoderCallback
import recorder.VideoSourceController
import source.ExecutionEvent

/**
 * DispatchTask(a, kind, b).run() acts on a and b according to kind. Each test pins down one kind
 * value.
 */
@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    private val got = ArrayList<Any?>()
    /**
     * Lazy, so a SurfaceTexture is only created in tests that use the surface.
     */
    private val surface by lazy { Surface(SurfaceTexture(0)) }
    private val id = ExecutionEvent("p")
    /**
     * Runs tasks inline after recording "ex", so effects are visible before assertions and the
     * hand-off itself can be checked.
     */
    private val now = TaskExecutor { got.add("ex"); it.run() }

    private fun run(a: Any?, kind: Int, b: Any?) = DispatchTask(a, kind, b).run()

    private fun processor() = SurfaceRenderProcessor(now, object : SurfaceRenderProcessor.Renderer {
        override fun registerOutputSurface(surface: Surface) { got.add("+") }
        override fun unregisterOutputSurface(surface: Surface) { got.add("-") }
    })

    /**
     * The single-thread disk worker keeps user-metadata writes in submission order.
     */
    private fun crash() = CrashHandler(UserMetadata(File.createTempFile("user", null), WorkerSet(Executors.newSingleThreadExecutor())))

    /**
     * Blocks until every write queued earlier on the single disk worker has run.
     */
    private fun flush(h: CrashHandler) = h.session.metadata.workers.diskWorker.submit {}.get()

    /**
     * Both executors run inline. Closing the stream records "closed".
     */
    private fun audio() = AudioInput(AudioStream({ it.run() }, Closeable { got.add("closed") }), { it.run() })

    private fun state(t: Timeline, pid: ExecutionEvent = id, req: Long = 5) = PlaybackState(t, pid, req, 5)

    private fun core(holders: List<HolderSnapshot> = listOf()) =
        PlayerCore(state(MediaTimeline(mapOf("p" to 0L))), holders) { _, r, d, reason, pos -> got.addAll(listOf(r, d, reason, pos)) }

    private fun analytics(reading: ExecutionEvent?) = AudioPlayer(AnalyticsCollector(QueueTracker().apply { readingPeriod = reading }).apply {
        listeners.add(object : AnalyticsListener {
            override fun onAudioDisabled(time: EventTime) { got.add(time.period) }
            override fun onAudioTrackReleased(time: EventTime, config: TrackConfig) { got.add(config) }
        })
    }).ComponentListener()

    @Test fun outputRegistration() {
        val p = processor()
        var events: Consumer<Any?>? = null
        val h = SurfaceOutputHandle { _, c -> events = c; surface }
        run(p, 0, h)
        assertSame(surface, p.outputSurfaces[h])
        // Closing the output unregisters its surface and removes it from outputSurfaces.
        events!!.accept("close")
        assertEquals(listOf("+", "-"), got)
        assertTrue(p.outputSurfaces.isEmpty())
    }

    @Test fun stateListenerNotify() {
        run(StateHolder { "on" }, 1, StateListener { got.add(it) })
        assertEquals(listOf("on"), got)
    }

    @Test fun jobFinished() {
        val s = JobInfoSchedulerService()
        // An empty parcel is enough for the parameters. The job is expected to finish without
        // asking to be rescheduled.
        run(s, 2, JobParameters.CREATOR.createFromParcel(Parcel.obtain()))
        val shadow = Shadow.extract<ShadowJobService>(s)
        assertTrue(shadow.isJobFinished && !shadow.isRescheduleNeeded)
    }

    @Test fun javaScriptChannelPostMessage() {
        val m = DartExecutor()
        val host = JavaScriptChannelHost(PigeonApi(PigeonRegistrar(m)))
        // The message goes out as [host, text]. A reply of [null] stands for success.
        m.dart.setMessageHandler("dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage") { msg, r -> got.add(msg); r.reply(listOf(null)) }
        run(host, 3, "hi")
        assertEquals(listOf(listOf(host, "hi")), got)
    }

    @Test fun crashFlagCleared() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("crash", Context.MODE_PRIVATE)
        prefs.edit().putBoolean("k", true).commit()
        run(CrashReportingSession(prefs), 4, "k")
        // The key is written as false rather than removed, because a missing key would read back
        // as the default true.
        assertFalse(prefs.getBoolean("k", true))
    }

    @Test fun crashErrorHandling() {
        val h = crash()
        h.session.settingsProvider = SettingsProvider(1)
        val e = FlutterError("x")
        run(h, 5, e)
        // With SettingsProvider(1), only one of two deliveries becomes a fatal report, and the
        // recorded-exceptions key reads "1".
        run(h, 5, e)
        assertEquals("1", h.session.internalKeys["com.crashlytics.on-demand.recorded-exceptions"])
        assertEquals(listOf(Thread.currentThread().name to e), h.session.fatalReports)
        assertEquals(1, (h.exceptionCounts.second as AtomicInteger).get())
    }

    @Test fun crashErrorWithoutSettings() {
        val h = crash()
        // Without settings nothing is reported, and the dropped-exceptions key is "0".
        run(h, 5, FlutterError("x"))
        assertEquals("0", h.session.internalKeys["com.crashlytics.on-demand.dropped-exceptions"])
        assertTrue(h.session.fatalReports.isEmpty())
    }

    @Test fun userIdStore() {
        val h = crash()
        // User ids longer than 1024 chars are cut to 1024.
        run(h, 6, "u".repeat(1500))
        flush(h)
        assertEquals("u".repeat(1024), h.session.metadata.file.readText())
    }

    @Test fun unchangedUserIdNotWritten() {
        val h = crash()
        run(h, 6, "id")
        flush(h)
        h.session.metadata.file.writeText("other")
        // An unchanged id is not written again, so the file keeps the text written from outside.
        run(h, 6, "id")
        flush(h)
        assertEquals("other", h.session.metadata.file.readText())
    }

    @Test fun streamCopy() {
        val out = ByteArrayOutputStream()
        run(ByteArrayInputStream(byteArrayOf(1, 2)), 7, out)
        assertArrayEquals(byteArrayOf(1, 2), out.toByteArray())
    }

    @Test fun executorHandOff() {
        run(now, 8, Runnable { got.add("r") })
        assertEquals(listOf("ex", "r"), got)
    }

    @Test fun recordingEvent() {
        val e = RecordEvent()
        run(RecordingHandle { got.add(it) }, 9, e)
        assertEquals(listOf(e), got)
    }

    @Test fun encoderRestartOnPendingSourceOnly() {
        val t = SourceToken()
        val c = EncoderController(t) { got.add("restart") }
        run(c, 10, SourceToken())
        run(c, 10, t)
        // A foreign token is ignored. The matching token restarts once, and a repeat has no
        // further effect.
        run(c, 10, t)
        assertEquals(listOf("restart"), got)
    }

    @Test fun callbackRemoval() {
        val cb = EncoderCallback()
        val r = PendingRequest().apply { config.callbacks.add(cb); listeners.add(cb) }
        run(cb, 11, r)
        assertTrue(r.config.callbacks.isEmpty() && r.listeners.isEmpty())
    }

    @Test fun surfaceApply() {
        run(SurfaceOwnerHolder(SurfaceSink { got.add(it) }), 12, surface)
        assertEquals(listOf(surface), got)
    }

    @Test fun playlistUpdate() {
        val child = MediaTimeline(mapOf("q" to 100L))
        val holder = HolderSnapshot(MediaTimeline(mapOf()))
        // Two acknowledgements are pending. The first update consumes one and notifies nothing,
        // and the second brings the count to 0 and notifies.
        val c = core(listOf(holder)).apply { pendingOperationAcks = 2 }
        val next = state(PlaylistTimeline(arrayOf(child)), ExecutionEvent("q"), 7)
        run(c, 13, PlaylistUpdate(next, 1, true, 3))
        assertTrue(got.isEmpty())
        run(c, 13, PlaylistUpdate(next, 1, false, 0))
        // The discontinuity flag and reason 3 come from the first update, even though the second
        // passed false and 0. The position is 107, the child's 100 plus the requested 7.
        assertEquals(listOf(1, true, 3, 107L), got)
        assertSame(child, holder.timeline)
        assertSame(next, c.playbackState)
        assertFalse(c.pendingDiscontinuity)
    }

    @Test fun playlistUpdateWithoutDiscontinuity() {
        val c = core().apply { maskingWindowIndex = 2 }
        run(c, 13, PlaylistUpdate(state(PlaylistTimeline(arrayOf())), 0, true, 3))
        // An empty timeline reports position Long.MIN_VALUE + 1 and resets the masking index to
        // -1.
        assertEquals(listOf(1, false, 3, -9223372036854775807L), got)
        assertEquals(-1, c.maskingWindowIndex)
    }

    @Test fun playerMessageDelivery() {
        val msg = PlayerMessage({ t, p -> got.addAll(listOf(t, p)) }, 4, "x")
        run(null, 14, msg)
        assertEquals(listOf(4, "x"), got)
        assertTrue(msg.isProcessed)
        val bad = PlayerMessage({ _, _ -> throw PlayerException("no") }, 0, null)
        // Handler exceptions are rethrown wrapped in a RuntimeException, and the message is marked
        // processed either way.
        assertTrue(assertThrows(RuntimeException::class.java) { run(null, 14, bad) }.cause is PlayerException)
        assertTrue(bad.isProcessed)
    }

    @Test fun audioSourceErrorForwarding() {
        val p = processor()
        val h = SurfaceOutputHandle { _, _ -> surface }
        run(p, 0, h)
        val pair = FieldPair(DispatchConsumer(p, 2, h), null)
        // Only an AudioSourceException removes the output. Other errors leave it registered.
        run(pair, 15, IllegalStateException())
        assertEquals(1, p.outputSurfaces.size)
        run(pair, 15, AudioSourceException("e"))
        assertTrue(p.outputSurfaces.isEmpty())
    }

    @Test fun audioSourceSwap() {
        val input = audio()
        val src = ObserverSource()
        run(input, 16, src)
        assertSame(src, input.source)
    }

    @Test fun audioSourceRelease() {
        val input = audio().apply { setSource(ObserverSource()) }
        val c = Completer()
        run(input, 17, c)
        assertTrue(c.future.isDone && input.controlFlags.closed.get() && input.provider.released.get())
        // After release the state is 3 and the source is cleared. The stream is closed exactly
        // once.
        assertEquals(3, input.state)
        assertNull(input.source)
        assertEquals(listOf("closed"), got)
    }

    @Test fun releasedSource() {
        val input = audio()
        run(input, 17, Completer())
        val again = Completer()
        // A second release completes at once without closing again.
        run(input, 17, again)
        assertTrue(again.future.isDone)
        assertEquals(listOf("closed"), got)
        assertEquals("AudioSource is released", assertThrows(AssertionError::class.java) { run(input, 16, ObserverSource()) }.message)
        val failing = Completer()
        // If the stream's executor rejects the task, the release future completes exceptionally.
        run(AudioInput(AudioStream({ throw RejectedExecutionException() }, Closeable {}), { it.run() }), 17, failing)
        assertTrue(failing.future.isCompletedExceptionally)
    }

    @Test fun audioLevel() {
        val input = audio().apply { level = 0.5 }
        val v = VideoSourceController()
        run(input, 18, FieldPair(null, v))
        assertEquals(0.5, v.audioLevel, 0.0)
    }

    @Test fun rendererAudioDisabled() {
        run(EventDispatcher(null, analytics(id)), 19, CounterSnapshot())
        // Without a reading period, onAudioDisabled receives null.
        run(EventDispatcher(null, analytics(null)), 19, CounterSnapshot())
        assertEquals(listOf(id, null), got)
    }

    @Test fun rendererTrackConfig() {
        val cfg = TrackConfig()
        run(RendererListener(AudioRenderer(EventDispatcher(null, analytics(id)))), 20, cfg)
        // With a null handler nothing is delivered. With a handler, delivery is posted and only
        // shows up once the looper is idled.
        run(RendererListener(AudioRenderer(EventDispatcher(Handler(Looper.getMainLooper()), analytics(id)))), 20, cfg)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(cfg), got)
    }

    @Test fun uploadAtHighestPriority() {
        val sender = ReportSender(lazyOf(DeliveryContext("cct")))
        RuntimeHolder.initialize { c, n -> got.addAll(listOf(c, n)) }
        val latch = CountDownLatch(1)
        run(sender, 21, latch)
        // The context is sent again at HIGHEST priority with 1.
        assertEquals(listOf(DeliveryContext("cct", UploadPriority.HIGHEST), 1), got)
        assertEquals(0, latch.count)
        RuntimeHolder.initialize { _, _ -> throw IllegalStateException() }
        val failed = CountDownLatch(1)
        run(sender, 21, failed)
        // The latch is counted down even when sending throws.
        assertEquals(0, failed.count)
    }

    @Test fun splitCallback() {
        run(SplitListenerWrapper { got.add(it) }, 22, arrayListOf<Any?>("s"))
        assertEquals(listOf(listOf("s")), got)
    }

    @Test fun windowLayoutCallback() {
        val info = WindowLayoutInfo()
        run(WindowLayoutChangeCallbackWrapper { got.add(it) }, 23, info)
        assertEquals(listOf(info), got)
    }

    @Test fun hostOnExecutor() {
        run(now, 24, object : CameraHost() { override fun run() { got.add("host") } })
        assertEquals(listOf("ex", "host"), got)
    }

    @Test fun completerRemoval() {
        val c = Completer()
        val s = CameraDeviceSession().apply { pendingCompleters.add(c) }
        run(s, 25, c)
        assertTrue(s.pendingCompleters.isEmpty())
    }

    @Test fun observerRemoval() {
        val o = SessionObserver()
        val s = CameraDeviceSession().apply { observers.add(o) }
        run(s, 26, o)
        assertTrue(s.observers.isEmpty())
    }

    @Test fun mapEntryObserverUpdate() {
        val snap = StateSnapshot(1)
        run(mapOf(StateObserver { got.add(it) } to 0).entries.first(), 27, snap)
        assertEquals(listOf(snap), got)
    }

    @Test fun stateObserverRemoval() {
        val o = StateObserver {}
        val src = ObserverSource().apply { observerMap[o] = Executor {} }
        run(src, 28, o)
        assertTrue(src.observerMap.isEmpty())
    }

    @Test fun stateObserverUpdate() {
        val snap = StateSnapshot(2)
        run(StateObserver { got.add(it) }, 29, snap)
        assertEquals(listOf(snap), got)
    }
}

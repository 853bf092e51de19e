package app.camera.core

import app.versioning.MessagingHelper as BreadcrumbReceiver
import app.concurrency.WorkerSet
import app.crash.*
import app.crash.core.AnalyticsReceiver
import android.content.Context
import android.content.Intent
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.media.ImageReader
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.text.Selection
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.KeyEvent
import android.view.Surface
import android.widget.EditText
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedOutputSizeQuirk
import androidx.lifecycle.MutableLiveData
import app.camera.StateObserver
import backends.*
import camera.*
import capture.*
import com.google.android.datatransport.cct.CctBackendFactory
import androidx.camera.core.AndroidImageReaderProxy
import completion.Completer
import construction.CollectionFactory
import consumers.ValueConsumer
import dualprocessing.DualSurfaceProcessor
import editing.SpanEditableFactory
import eventlog.EventLogger
import events.EventRecord
import executors.WrappedExecutor
import galois.GaloisField
import glyph.GlyphChecker
import glyph.GlyphEntry
import glyph.GlyphSpan
import handles.MultiRoleHandle
import handles.ShareResultManager
import inject.ContextHolder
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.lang.reflect.Type
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.EnumSet
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit
import nodes.NodeHolder
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import pigeon.PigeonRegistrar
import processing.*
import quirks.DeviceQuirks
import registry.ListenerRegistry
import repository.CameraFactory
import typeinfo.TypeInfo
import usecase.*

@Suppress("UNCHECKED_CAST", "DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class MultiRoleHolderTest {
    private val app = RuntimeEnvironment.getApplication()
    // Fields are rebuilt for every test, so `gf` is a fresh field each time. A second field built
    // with the same arguments still counts as a different field.
    private val gf = GaloisField(0x13, 16, 1)
    private val direct = Executor { it.run() }
    private val s1 = SessionSetup()
    private val u1 = UseCaseSettings()

    private fun p(vararg c: Int) = MultiRoleHolder(gf, c)
    // `secondary` holds the coefficients, highest degree first.
    private fun co(h: MultiRoleHolder) = (h.secondary as IntArray).toList()
    private fun idle() = shadowOf(getMainLooper()).idle()
    private fun log(tag: String) = ShadowLog.getLogsForTag(tag).last().type

    private class Rec : MethodChannel.Result {
        val got = ArrayList<Any?>()
        override fun success(result: Any?) { got.add(result) }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { got.add(errorCode) }
        override fun notImplemented() { got.add("NI") }
    }

    private val mgr = ShareResultManager()
    private val sharer = MultiRoleHolder(MultiRoleHandle(app), mgr)
    private fun share(method: String?, vararg args: Pair<String, Any>) = Rec().also { sharer.onMethodCall(MethodCall(method ?: "", mapOf(*args)), it) }
    private fun sent() = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!

    @Test fun gfPolynomialCreate() {
        // Leading zero coefficients are stripped. An all-zero input collapses to the single
        // coefficient 0, and an empty input throws.
        assertEquals(listOf(3, 1), co(p(0, 0, 3, 1)))
        assertEquals(listOf(0), co(p(0, 0, 0)))
        assertThrows(IllegalArgumentException::class.java) { p() }
    }

    @Test fun gfPolynomialInspect() {
        val q = p(3, 1)
        assertEquals(listOf(false, true), listOf(q.isZeroPolynomial(), gf.zero.isZeroPolynomial()))
        // `coefficientAt(0)` is the constant term. For p(3, 1) that is 1, and `coefficientAt(1)`
        // is 3.
        assertEquals(listOf(1, 1, 3), listOf(q.degree(), q.coefficientAt(0), q.coefficientAt(1)))
        assertThrows(IndexOutOfBoundsException::class.java) { q.coefficientAt(2) }
    }

    @Test fun gfPolynomialEvaluate() {
        // This is x² + 1, and addition is XOR. At 1 it gives 1 ^ 1 = 0; at 2 it gives 4 ^ 1 = 5.
        assertEquals(listOf(1, 0, 5), listOf(0, 1, 2).map { p(1, 0, 1).evaluateAt(it) })
    }

    @Test fun gfPolynomialAdd() {
        val q = p(5, 6)
        // Low-degree terms are aligned: 1 stays, 2 ^ 5 = 7, 3 ^ 6 = 5.
        assertEquals(listOf(1, 7, 5), co(p(1, 2, 3).addPolynomials(q)))
        // (5, 7) + (5, 6) gives (0, 1), and the leading zero is stripped, leaving (1).
        assertEquals(listOf(1), co(p(5, 7).addPolynomials(q)))
        // Adding to zero returns the other operand itself, not a copy.
        assertSame(q, gf.zero.addPolynomials(q))
        // Fields are compared by identity. An equal but separate field is rejected.
        assertEquals("GenericGFPolys do not have same GenericGF field",
            assertThrows(IllegalArgumentException::class.java) { q.addPolynomials(GaloisField(0x13, 16, 1).zero) }.message)
    }

    @Test fun gfPolynomialScale() {
        val q = p(3, 1)
        // Scaling by 0 returns the shared zero, and scaling by 1 returns the same instance.
        assertSame(gf.zero, q.scaleByExponent(0))
        assertSame(q, q.scaleByExponent(1))
        // Every coefficient is multiplied by 2: 3 → 6 and 1 → 2.
        assertEquals(listOf(6, 2), co(q.scaleByExponent(2)))
    }

    @Test fun gfPolynomialFormat() {
        // A coefficient of 1 is omitted, 2 prints as "a", zero terms are skipped, and the zero
        // polynomial prints "0".
        assertEquals(listOf("a^4x^2 + ax + 1", "x^2 + 1", "0"), listOf(p(3, 2, 1), p(1, 0, 1), gf.zero).map { it.toString() })
    }

    @Test fun shareText() {
        val r = share("share", "text" to "hi", "subject" to "s")
        val i = sent()
        assertEquals(listOf("hi", "s"), listOf(i.getStringExtra(Intent.EXTRA_TEXT), i.getStringExtra(Intent.EXTRA_SUBJECT)))
        // The result is parked in the manager and left unanswered while the share sheet is open.
        assertSame(r, mgr.pendingResult)
        assertTrue(r.got.isEmpty())
    }

    @Test fun shareUri() {
        share("shareUri", "uri" to "content://a/b")
        assertEquals("content://a/b", sent().getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test fun shareFiles() {
        val files = listOf("a", "b").map { File(app.cacheDir, "$it.png").apply { writeText(it) } }
        share("shareFiles", "paths" to files.map { it.path }, "mimeTypes" to listOf("image/png", "image/png"))
        val i = sent()
        assertEquals(listOf(Intent.ACTION_SEND_MULTIPLE, "image/png"), listOf(i.action, i.type))
        val uris = i.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(listOf("content", "content"), uris.map { it.scheme })
        assertEquals(listOf("a", "b"), uris.map { app.contentResolver.openInputStream(it)!!.reader().readText() })
    }

    @Test fun shareCallBookkeeping() {
        val first = share("share", "text" to "a")
        val unknown = share("nope")
        // By the end, the first result was answered with the unavailable code exactly once.
        assertEquals(listOf("dev.fluttercommunity.plus/share/unavailable"), first.got)
        assertEquals("NI", unknown.got[0])
        assertEquals(listOf("Share failed"), share("share").got)
        // After the failed share nothing is left pending, and the manager accepts calls again.
        assertNull(mgr.pendingResult)
        assertTrue(mgr.callReady.get())
        // Null arguments throw instead of being reported through the result.
        assertThrows(IllegalArgumentException::class.java) { sharer.onMethodCall(MethodCall("share", null), Rec()) }
    }

    @Test fun completerCallback() {
        val c = Completer()
        MultiRoleHolder(c, 8, c.future).onSuccess(null)
        assertTrue(c.future.isDone)
        // Completing a future that is already done throws.
        assertThrows(IllegalStateException::class.java) { MultiRoleHolder(c, 8, c.future).onSuccess(null) }
        val c2 = Completer()
        // A cancellation exception cancels the future, while any other exception still finishes
        // it.
        MultiRoleHolder(c2, 8, c2.future).onFailure(RequestCancelledException("x"))
        assertTrue(c2.future.isCancelled)
        val c3 = Completer()
        MultiRoleHolder(c3, 8, c3.future).onFailure(Exception())
        assertTrue(c3.future.isDone)
    }

    @Test fun surfaceProvidedCallback() {
        val got = ArrayList<Int>()
        // Success reports code 0 and a cancellation reports code 1. Any other failure throws.
        val h = MultiRoleHolder(ValueConsumer { got.add((it as SurfaceResult).code) }, 9, Surface(SurfaceTexture(0)))
        h.onSuccess(null)
        h.onFailure(RequestCancelledException("x"))
        assertEquals(listOf(0, 1), got)
        assertThrows(IllegalStateException::class.java) { h.onFailure(Exception()) }
    }

    @Test fun captureRequestAbort() {
        val req = CaptureRequest(7, "k", listOf("v"))
        val images = MultiRoleHolder(null as AndroidImageReaderProxy?).apply { secondary = req }
        val handle = MultiRoleHandle(req, images)
        // Abort only clears the handle when it holds this same request instance. Request 8 is a
        // different request, so the handle keeps `req`.
        MultiRoleHolder(CaptureRequest(8, "k", listOf("v")), 11, handle).onFailure(Exception())
        assertSame(req, handle.value)
        MultiRoleHolder(req, 11, handle).onFailure(Exception())
        assertNull(handle.value)
        // Clearing the handle also drops the request that was waiting to tag images.
        assertNull(images.secondary)
    }

    @Test fun captureSubmitCallback() {
        val errors = ArrayList<Any?>()
        var done = 0
        val task = CaptureTask(MultiRoleHandle(extra = CapturePipe { errors.add(it) }), CaptureTask.Callback { done++ })
        val state = CaptureState()
        val h = MultiRoleHolder(MultiRoleHolder(arrayListOf(CaptureStage { 5 }), 0, state), 13, task)
        h.onSuccess(null)
        h.onFailure(Exception("x"))
        val e = errors.single() as CaptureError
        // `done` is 2 because it counts both the success and the failure.
        assertEquals(listOf(5, "Failed to submit capture request", 2), listOf(e.stageId, e.error.message, done))
        state.aborted = true
        // Once the state is aborted, a failure reports no error and does not count as done.
        h.onFailure(Exception())
        assertEquals(listOf(1, 2), listOf(errors.size, done))
    }

    @Test fun processorNodeOutput() {
        val proc = SurfaceProcessor(direct)
        val h = MultiRoleHolder(OutputTarget(1), 24, NodeHolder(proc))
        val out = SurfaceOutput()
        h.onSuccess(out)
        assertEquals(listOf(out), proc.outputs)
        // Outputs arriving after release are closed instead of being handed to the processor.
        proc.released.set(true)
        val late = SurfaceOutput()
        h.onSuccess(late)
        assertTrue(late.closed)
        h.onFailure(CancellationException())
        // A cancelled output is logged at WARN here, but the dual node logs it at DEBUG.
        assertEquals(Log.WARN, log("SurfaceProcessorNode"))
    }

    @Test fun dualProcessorNodeOutput() {
        val out = SurfaceOutput()
        // When the executor rejects the task, the output is closed rather than leaked.
        val h = MultiRoleHolder(OutputTarget(2), 0, MultiRoleHandle(DualSurfaceProcessor { throw RejectedExecutionException() }))
        h.onSuccess(out)
        assertTrue(out.closed)
        val proc = DualSurfaceProcessor(direct)
        MultiRoleHolder(OutputTarget(2), 0, MultiRoleHandle(proc)).onSuccess(out)
        assertEquals(listOf(out), proc.outputs)
        h.onFailure(CancellationException())
        assertEquals(Log.DEBUG, log("DualSurfaceProcessorNode"))
    }

    // The reader is 4x3 YUV holding at most 3 images, matching the pass-through expectations
    // below.
    private val reader = ImageReader.newInstance(4, 3, ImageFormat.YUV_420_888, 3)
    private val images = MultiRoleHolder(AndroidImageReaderProxy(reader))
    private fun frame() = reader.surface.run { unlockCanvasAndPost(lockCanvas(null)) }

    @Test fun imageAcquireWithTags() {
        images.secondary = CaptureRequest(1, "k", listOf("v"))
        frame()
        // The pending request's tags go to the next image and are then consumed. A later image
        // gets `TagBundle.EMPTY`.
        val img = images.acquireLatestImage() as WrappedImage
        assertEquals(listOf<Any?>("v", 4, 3), listOf(img.imageInfo().tags.tags["k"], img.getWidth(), img.getHeight()))
        assertNull(images.secondary)
        frame()
        assertSame(TagBundle.EMPTY, images.acquireNextImage()!!.imageInfo().tags)
    }

    @Test fun imageReaderPassThrough() {
        assertEquals(listOf(ImageFormat.YUV_420_888, 4, 3, 3), listOf(images.imageFormat(), images.getWidth(), images.getHeight(), images.maxImages()))
        assertSame(reader.surface, images.getSurface())
        images.close()
        // Acquiring after close throws.
        assertThrows(IllegalStateException::class.java) { images.acquireLatestImage() }
    }

    @Test fun imageListener() {
        val got = ArrayList<Any?>()
        images.setListener({ got.add(it) }, direct)
        frame()
        // Listener callbacks reach `got` only after the main looper runs.
        idle()
        assertEquals(listOf(images), got)
        images.clearListener()
        frame()
        idle()
        // After `clearListener`, frames no longer notify.
        assertEquals(1, got.size)
    }

    private val state = MultiRoleHolder(17)
    private val got = ArrayList<Any?>()
    private val observer = StateObserver { got.add(it.value) }
    private fun set(v: Any?) { (state.primary as MutableLiveData).value = v }

    @Test fun observeStateAdd() {
        val ex = WrappedExecutor(direct)
        // Registration goes through the main looper, yet values set before `idle()` still arrive.
        state.addObserver(ex, observer)
        set(1)
        idle()
        set(2)
        // Re-adding the same observer replaces it. It is handed the current value 2 again, and 3
        // arrives only once.
        state.addObserver(ex, observer)
        idle()
        set(3)
        assertEquals(listOf(1, 2, 2, 3), got)
    }

    @Test fun observeStateRemove() {
        state.addObserver(WrappedExecutor(direct), observer)
        idle()
        state.removeObserver(observer)
        // Removing an observer that was never added is ignored.
        state.removeObserver(StateObserver { })
        set(1)
        idle()
        set(2)
        assertTrue(got.isEmpty())
    }

    @Test fun fetchState() {
        set("s")
        val f = state.fetchData()
        // The future completes only once the main looper has run.
        idle()
        assertEquals("s", f.get())
    }

    @Test fun backendContextProvider() {
        val cfg = BackendConfig()
        val b = MultiRoleHolder(ContextHolder(app), 0, ConfigProvider { cfg }).get() as BackendContext
        assertEquals(listOf(app, cfg), listOf(b.context, b.config))
    }

    @Test fun transportBackendLookup() {
        val h = MultiRoleHolder(app as Context, 0)
        assertTrue(h.findBackendFactory("cct") is CctBackendFactory)
        // An unknown backend name yields null rather than throwing.
        assertNull(h.findBackendFactory("x"))
    }

    @Suppress("unused")
    class Fields(val e: EnumSet<TimeUnit>?, val m: Map<Int, String>?)

    private fun creator(t: Type) = MultiRoleHolder(HashMap<Any, Any>(), 2, ArrayList<Any>()).createInstanceCreator(TypeInfo<Any?>(t))
    private fun field(n: String) = Fields::class.java.getDeclaredField(n).genericType

    @Test fun instanceCreatorSelection() {
        // The generic field type supplies the enum class that an empty EnumSet needs.
        assertEquals(EnumSet.noneOf(TimeUnit::class.java), creator(field("e")).construct())
        assertEquals(8, (creator(field("m")) as CollectionFactory).kind)
        // Interfaces fall back to a default implementation: List → ArrayList.
        assertTrue(creator(List::class.java).construct() is ArrayList<*>)
        assertTrue(creator(StringBuilder::class.java).construct() is StringBuilder)
        assertTrue(creator(Fields::class.java).construct() is Fields)
        // Runnable gets a creator anyway; the failure surfaces only on `construct()`.
        assertThrows(IllegalStateException::class.java) { creator(Runnable::class.java).construct() }
        val registered = MultiRoleHolder(hashMapOf<Any, Any>(String::class.java to Any()), 2, ArrayList<Any>())
        // A registered creator is looked up before the defaults, so a wrong-typed entry fails at
        // creation.
        assertThrows(ClassCastException::class.java) { registered.createInstanceCreator(TypeInfo<Any?>(String::class.java)) }
    }

    @Test fun uninstantiableMessage() {
        assertTrue(MultiRoleHolder.describeUninstantiable(Runnable::class.java)!!.startsWith("Interfaces"))
        assertTrue(MultiRoleHolder.describeUninstantiable(AbstractList::class.java)!!.startsWith("Abstract classes"))
        // Null means the class can be instantiated.
        assertNull(MultiRoleHolder.describeUninstantiable(String::class.java))
    }

    @Test fun creatorMapString() {
        assertEquals("{a=1}", MultiRoleHolder(hashMapOf("a" to 1), 2, null).toString())
    }

    @Test fun outputFileOptions() {
        assertTrue(MultiRoleHolder(File("/x")).toString().run { startsWith("OutputFileOptions{mFile=/x,") && endsWith("mMetadata=Metadata{kind=7}}") })
    }

    @Test fun eventSerialization() {
        val h = MultiRoleHolder(0)
        val rec = EventRecord("k", null, 1, 2, byteArrayOf(9))
        // That is 20 bytes: 3 leading bytes, then the two longs in big-endian (ByteBuffer's
        // default order), then the payload byte.
        val want = ByteBuffer.allocate(20).put(byteArrayOf(107, 0, 0)).putLong(1).putLong(2).put(9).array()
        assertArrayEquals(want, h.serializeEvent(rec))
        // Serializing twice gives identical bytes, so no state carries over between calls.
        assertArrayEquals(want, h.serializeEvent(rec))
    }

    private fun useCases() = MultiRoleHolder("cam", 18).apply {
        val m = secondary as MutableMap<String, UseCaseAttachInfo>
        // "a" is attached and active; "b" is neither, so only "a" appears in the attached queries.
        m["a"] = UseCaseAttachInfo(s1, u1, null, null).apply { attached = true; active = true }
        m["b"] = UseCaseAttachInfo(SessionSetup(), UseCaseSettings(), null, null)
    }

    @Test fun useCaseAttachedQuery() {
        val h = useCases()
        assertEquals(listOf(true, false, false), listOf("a", "b", "c").map { h.isUseCaseAttached(it) })
    }

    @Test fun useCaseUpdate() {
        val h = useCases()
        val s = SessionSetup()
        h.updateUseCase("a", s, null, null, null)
        // Updating an unknown id does not add it, and updating "a" keeps its flags.
        h.updateUseCase("c", s, null, null, null)
        val m = h.secondary as Map<String, UseCaseAttachInfo>
        assertEquals(listOf(s, true, true, false), listOf(m["a"]!!.sessionSetup, m["a"]!!.attached, m["a"]!!.active, "c" in m))
    }

    @Test fun attachedSessionBuilder() {
        assertEquals(listOf(s1), useCases().buildAttachedUseCases().setups)
    }

    @Test fun attachedSessionConfigs() {
        assertEquals(listOf(s1), useCases().getActiveUseCaseConfigs().toList())
    }

    @Test fun attachedUseCaseSettings() {
        assertEquals(listOf(u1), useCases().getAttachedUseCaseSurfaces().toList())
    }

    private fun cameras(vararg ids: String) = object : CameraFactory {
        override val cameraIds = ids.toList()
        override fun createCamera(id: String): Any = if (id == "bad") throw CameraLookupException(id) else "cam$id"
    }

    @Test fun cameraRepositoryAdd() {
        val h = MultiRoleHolder(16)
        // The duplicate id "1" is stored once, keeping first-seen order.
        h.addCameras(cameras("1", "0", "1"))
        assertEquals(mapOf("1" to "cam1", "0" to "cam0"), h.secondary)
        val e = assertThrows(CameraRepositoryException::class.java) { h.addCameras(cameras("2", "bad")) }
        assertTrue(e.cause is CameraLookupException)
        // "2" was added before "bad" failed and is not rolled back, so the size is 3.
        assertEquals(3, (h.secondary as Map<*, *>).size)
    }

    @Test fun cameraRepositorySnapshot() {
        val h = MultiRoleHolder(16)
        h.addCameras(cameras("1", "0"))
        assertEquals(listOf("cam1", "cam0"), h.getAttachedUseCaseSet().toList())
    }

    @Test fun emojiEditTextSetup() {
        val et = EditText(app)
        MultiRoleHolder(et)
        et.setText("a\uD83D\uDE00")
        // The surrogate pair is one emoji and gets a single span.
        assertEquals(1, et.text.getSpans(0, 3, GlyphSpan::class.java).size)
        assertNotNull(SpanEditableFactory.instance)
    }

    @Test fun emojiSpanDelete() {
        val t = SpannableStringBuilder("ab")
        t.setSpan(GlyphSpan(), 0, 1, 0)
        Selection.setSelection(t, 1)
        val del = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
        // Delete with Shift held is left to the default handling.
        assertFalse(MultiRoleHolder.deleteSpanOnBackspace(t, KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, KeyEvent.META_SHIFT_ON), false))
        assertFalse(MultiRoleHolder.deleteSpanOnBackspace(t, del, true))
        // A plain delete with the caret just after a span removes the whole spanned text.
        assertTrue(MultiRoleHolder.deleteSpanOnBackspace(t, del, false))
        assertEquals("b", t.toString())
    }

    @Test fun glyphAvailability() {
        val h = MultiRoleHolder(null as BreadcrumbReceiver?, null, GlyphChecker())
        val table = GlyphEntry.Table(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putShort(0, 4).putShort(2, 4).putInt(4, 4), 4)
        val e = GlyphEntry(table)
        // The check records its outcome in `state`: 2 when the glyphs are present, 1 when they are
        // not.
        assertEquals(if (h.hasGlyphs("xa", 1, 2, e)) 2 else 1, e.state)
        e.state = 2
        // Once `state` is 2, the answer is true without checking again.
        assertTrue(h.hasGlyphs("xa", 1, 2, e))
    }

    @Test fun analyticsMessageRouting() {
        val c = CrashHandler(UserMetadata(File.createTempFile("user", null), WorkerSet(Executors.newSingleThreadExecutor())))
        val b = BreadcrumbReceiver(0, false).apply { register(AnalyticsReceiver(c)) }
        val l = EventLogger()
        val h = MultiRoleHolder(b, 0, l)
        fun msg(name: String?, o: String?) = Bundle().apply {
            putString("name", name)
            if (o != null) putBundle("params", Bundle().apply { putString("_o", o) })
        }
        // Only a named event whose `_o` param is "clx" reaches the crash log. An event without
        // params goes to the event logger, and one with a null name goes nowhere.
        h.onAnalyticsMessage(1, msg("crash", "clx"))
        h.onAnalyticsMessage(2, msg("open", null))
        h.onAnalyticsMessage(3, msg(null, "clx"))
        // Crash-log writes are queued on a single thread. An empty task submitted behind them
        // waits for them to finish.
        c.backgroundWorker.queue.submit {}.get()
        assertEquals(listOf("\$A\$:{\"name\":\"crash\",\"parameters\":{\"_o\":\"clx\"}}"), c.log.map { it.second })
        assertEquals(listOf("open"), l.events)
    }

    @Test fun registryListeningHolder() {
        val r = ListenerRegistry()
        // The constructor registers the holder with the registry.
        val h = MultiRoleHolder(r, null)
        assertSame(h, r.listeners.single().holder)
        assertEquals(HashSet<Any>(), h.primary)
    }

    @Test fun pigeonInstanceHolder() {
        val p = PigeonRegistrar()
        val h = MultiRoleHolder(p)
        assertEquals(listOf(p, HashMap<Any, Any>()), listOf(h.primary, h.secondary))
    }

    @Test fun cameraSizeQuirkHolder() {
        val q = ExtraSupportedOutputSizeQuirk()
        DeviceQuirks.current = DeviceQuirks.Quirks(listOf(q))
        // The quirk is captured at construction, so resetting the quirks afterwards does not
        // change `primary`.
        val h = MultiRoleHolder("1", 0)
        DeviceQuirks.current = DeviceQuirks.Quirks(emptyList())
        assertSame(q, h.primary)
        assertEquals("1", (h.secondary as CameraIdHelper).cameraId)
    }

    @Test fun genericHolders() {
        val a = MultiRoleHolder("x", 5, "y")
        val b = MultiRoleHolder(6, "x", "y", true)
        val c = MultiRoleHolder(7, true)
        assertEquals(listOf("x", "y", "y", "x", null, null), listOf(a.primary, a.secondary, b.primary, b.secondary, c.primary, c.secondary))
        assertSame(app, MultiRoleHolder(app as Context, 8).primary)
    }
}

package app.versioning

import android.app.Activity
import android.content.Intent
import android.content.pm.*
import android.net.Uri
import android.os.Bundle
import app.barcode.reedsolomon.*
import app.camera.actions.*
import app.camera.futures.*
import app.camera.quirks.*
import app.camera.support.*
import app.common.*
import app.concurrency.*
import app.concurrent.*
import app.crash.*
import app.crash.core.*
import app.camera.core.MultiRoleHolder
import app.support.MultiAdapter2
import com.google.android.gms.internal.measurement.*
import eventlog.EventLogger
import java.util.concurrent.Executor
import app.pdf.view.*
import app.player.*
import com.shockwave.pdfium.*
import com.vFairs.mobileApp.MainActivity
import completion.Completer
import flows.*
import galois.GaloisField
import inject.ContextHolder
import io.flutter.plugin.common.EventChannel
import java.io.File
import java.util.concurrent.Executors
import kotlin.coroutines.*
import org.json.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import tasks.TaskSource

@RunWith(RobolectricTestRunner::class)
class MessagingHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val got = ArrayList<Any?>()
    private fun h(target: Any?, type: Int = 0) = MessagingHelper(target, type)
    /**
     * A field of 16 elements, so every codeword symbol lies in 0..15.
     */
    private val gf = GaloisField(0x13, 16, 1)

    /**
     * Each pass multiplies g by (x + expTable[i]) for i = 1..4, leaving 5 coefficients. Three
     * leading zeros pad it to 8 symbols and it is still a multiple of g, so it decodes as
     * error-free.
     */
    private fun codeword(): IntArray {
        var g = intArrayOf(1)
        for (i in 1..4) g = IntArray(g.size + 1) { j -> g.getOrElse(j) { 0 } xor gf.multiply(g.getOrElse(j - 1) { 0 }, gf.expTable[i]) }
        return IntArray(3) + g
    }

    @Test fun reedSolomonDecoding() {
        val (ok, rs) = codeword() to h(gf)
        // With 4 check symbols a clean codeword needs 0 corrections.
        assertEquals(0, rs.decodeReedSolomon(ok.clone(), 4))
        // Two symbols are corrupted, which is the most 4 check symbols can repair.
        val bad = ok.clone().also { it[1] = 5; it[6] = it[6] xor 9 }
        assertEquals(2, rs.decodeReedSolomon(bad, 4))
        // The decoder repairs the array in place and returns the number of corrected symbols.
        assertArrayEquals(ok, bad)
        // Three errors exceed that limit, so decoding throws instead of miscorrecting.
        assertThrows(ReedSolomonException::class.java) { rs.decodeReedSolomon(ok.clone().also { it[0] = 1; it[2] = 2; it[4] = 3 }, 4) }
    }

    @Test fun jsonToMapAndList() {
        // Nested arrays and objects convert recursively into lists and maps.
        assertEquals(mapOf("a" to listOf(1, mapOf("b" to "c"))), MessagingHelper.toMap(JSONObject("""{"a":[1,{"b":"c"}]}""")))
        assertEquals(listOf(listOf(2)), MessagingHelper.toList(JSONArray("[[2]]")))
    }

    @Test fun messagingPreferences() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val s = MessagingHelper.getSharedInstance()
        val p = app.getSharedPreferences("io.flutter.plugins.firebase.messaging", 0)
        // The id list is comma separated, with a trailing comma.
        p.edit().putString("m1", """{"k":"v"}""").putString("m2", "x").putString("notification_ids", "m1,m2,").apply()
        // Stored JSON comes back wrapped under "message", with "to" set to the id it was stored
        // under.
        assertEquals(mapOf("message" to mapOf("k" to "v", "to" to "m1")), s.getStoredMessage("m1"))
        // A value that is not JSON and a missing id both give null.
        assertEquals(listOf(null, null), listOf(s.getStoredMessage("m2"), s.getStoredMessage("m3")))
        s.removeNotificationId("m1")
        // Removal deletes the stored message and its id, and the remaining list keeps the trailing
        // comma.
        assertEquals(listOf(null, "m2,"), listOf(p.getString("m1", null), p.getString("notification_ids", null)))
    }

    @Test fun bundleToJsonEvent() {
        val json = MessagingHelper.bundleToJsonEvent(Bundle().apply { putString("s", "v"); putInt("n", 2) }, "ev")
        assertEquals(mapOf("name" to "ev", "parameters" to mapOf("s" to "v", "n" to 2)), MessagingHelper.toMap(JSONObject(json)))
    }

    @Test fun analyticsBreadcrumbReceiver() {
        val c = CrashHandler(UserMetadata(File.createTempFile("user", null), WorkerSet(Executors.newSingleThreadExecutor())))
        // An event sent before any receiver is registered is dropped, so only "e" is logged.
        MessagingHelper(0, false).apply { onEvent(Bundle(), "early"); register(AnalyticsReceiver(c)); onEvent(Bundle(), "e") }
        // An empty task on the single-thread worker returns only after earlier log writes have
        // run.
        c.backgroundWorker.queue.submit {}.get()
        val (t, line) = c.log.single()
        // Breadcrumbs are "$A$:" plus the event JSON, with a time measured from the handler's
        // start.
        assertEquals("\$A\$:{\"name\":\"e\",\"parameters\":{}}", line)
        assertTrue(t in 0..System.currentTimeMillis() - c.startTime)
    }

    @Test fun measurementEventsReachAnalytics() {
        val c = CrashHandler(UserMetadata(File.createTempFile("user", null), WorkerSet(Executors.newSingleThreadExecutor())))
        val sdk = s0_2("FA", Executor { it.run() })
        var service: p0_2? = null
        sdk.h = s0_2.Service { service = it }
        val logger = EventLogger()
        MessagingHelper(MultiAdapter2(sdk, 0), MultiRoleHolder(MessagingHelper(0, false).apply { register(AnalyticsReceiver(c)) }, 0, logger))
        // Only the "clx" origin event reaches the breadcrumb log; the "app" event goes only to the
        // logger.
        for (o in listOf("clx", "app")) service!!.onEvent(o, "$o-ev", Bundle().apply { putString("_o", o) }, 1L)
        c.backgroundWorker.queue.submit {}.get()
        assertEquals(listOf("\$A\$:{\"name\":\"clx-ev\",\"parameters\":{\"_o\":\"clx\"}}"), c.log.map { it.second })
        assertEquals(listOf("app-ev"), logger.events)
    }

    @Test fun resultAndErrorRouting() {
        val e = Exception()
        // Each of types 7 and 6 acts exactly once across the result and error calls.
        h(Action { got.add("run") }, 7).apply { onResult(1); onError(e) }
        h(CameraResource { got.add("close") }, 6).apply { onResult(1); onError(e) }
        assertEquals(listOf("run", "close"), got)
        val ts = TaskSource()
        h(PlayerEvent(ts), 4).onResult(1)
        assertTrue(ts.runner.complete)
        val failed = TaskSource().also { h(PlayerEvent(it), 4).onError(e) }
        assertSame(e, failed.runner.exception)
        fun c(type: Int, t: Throwable?) = Completer().also { h(it, type).run { if (t == null) onResult(1) else onError(t) } }.future
        fun f(t: Throwable?) = ResultFuture().also { h(it).run { if (t == null) onResult(5) else onError(t) } }
        // Type 11 completes with null on a CameraException; any other error completes
        // exceptionally.
        assertEquals(listOf(null, null, 5), listOf(c(12, null).get(), c(11, CameraException()).get(), f(null).get()))
        assertTrue(listOf(c(12, e), c(11, e), f(e)).all { it.isCompletedExceptionally })
    }

    @Test fun futureChainingOnce() {
        val (c, f) = ChainHolder() to ResultFuture()
        // chain hands f to the holder and returns a label; a second chain on the same holder
        // throws.
        assertEquals("FutureChain[$c]", h(c).chain(f))
        assertSame(f, c.result)
        assertThrows(IllegalStateException::class.java) { h(c).chain(ResultFuture()) }
    }

    @Test fun pdfLinkOpening() {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        val (v, url) = PdfView(a) to "https://a.test/x"
        // With no app to handle the URL nothing starts; an empty URI jumps to the link's page 3
        // instead.
        fun open(uri: String?) = h(v).openLink(h(PdfDocument.Link(uri, 3)))
        open(url)
        assertNull(shadowOf(a).nextStartedActivity)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "b"; name = "B" } })
        open(url)
        assertEquals(url, shadowOf(a).nextStartedActivity.dataString)
        assertEquals(0, v.currentPage)
        open("")
        assertEquals(3, v.currentPage)
    }

    /**
     * assertSame shows the byte array reaches the document without a copy.
     */
    @Test fun documentCreation() = byteArrayOf(1).let { assertSame(it, h(it).createDocument(app, PdfiumCore(), null).data) }

    @Test fun flowCollectorPassThrough() {
        var k: Continuation<Unit>? = null
        val src = object : ValueFlow {
            // The source suspends between emits, so collection must suspend too and not report
            // "end" early.
            override suspend fun collect(collector: ValueCollector) { collector.emit(1); suspendCoroutine { k = it }; collector.emit(2) }
        }
        suspend { (h(src) as ValueFlow).collect { got.add(it) }; got.add("end") }.startCoroutine(Continuation(EmptyCoroutineContext) { it.getOrThrow() })
        assertEquals(listOf(1), got)
        k!!.resume(Unit)
        assertEquals(listOf(1, 2, "end"), got)
    }

    @Test fun packageNameProvider() = assertEquals(app.packageName, h(ContextHolder(app)).get())

    @Test fun channelCoverage() {
        val h = MessagingHelper(23)
        val c = h.target as ChannelCounter
        h.setCoverage(6, false)
        assertEquals(2, c.channels)
        h.setCoverage(4, true)
        assertEquals(4, c.channels)
    }

    @Test fun listenerTokenRemoval() {
        val h = MessagingHelper(8)
        val (t, u) = ListenerToken() to ListenerToken()
        (h.target as MutableSet<Any>).addAll(listOf(t, u))
        h.remove(t)
        assertEquals(setOf(u), h.target)
    }

    @Test fun videoPlayerEvents() {
        val sink = object : EventChannel.EventSink {
            override fun success(event: Any?) { got.add(event) }
            override fun error(c: String, m: String?, d: Any?) {}
            override fun endOfStream() {}
        }
        // The buffering update reports the range [0, 7]. Rotation 0 omits rotationCorrection and
        // 90 adds it.
        h(sink).apply { sendBufferingUpdate(7); sendInitialized(4, 3, 9, 0); sendInitialized(4, 3, 9, 90) }
        val init = mapOf("event" to "initialized", "width" to 4, "height" to 3, "duration" to 9L)
        assertEquals(listOf(mapOf("event" to "bufferingUpdate", "values" to listOf(listOf<Any>(0, 7L))), init, init + ("rotationCorrection" to 90)), got)
    }
}

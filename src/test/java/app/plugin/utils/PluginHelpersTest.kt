package app.plugin.utils

import android.view.View
import camera.CameraApiHost
import camera.FallbackCodec
import io.flutter.embedding.engine.dart.DartExecutor
import java.util.concurrent.ExecutionException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import parsing.ParsableBytes
import recycler.ListLayoutManager
import recycler.ListLayoutParams
import recycler.ListState
import resolution.ResolutionState
import scroll.OrientationGuide
import webview.ClientCertRequestApi

@RunWith(RobolectricTestRunner::class)
class PluginHelpersTest {
    private val got = ArrayList<Any?>()
    private val m = DartExecutor()
    private val camera = object : CameraApiHost({ FallbackCodec(0) }) {
        override fun pigeon_defaultConstructor(requireLensFacing: Any?) = "cs $requireLensFacing"
        override fun defaultBackCamera() = "back"
        override fun defaultFrontCamera() = "front"
        override fun filter(selector: Any?, cameraInfos: List<Any?>) = cameraInfos.drop(1)
        override fun withOutput(videoOutput: Any?) = "vc $videoOutput"
        override fun getOutput(videoCapture: Any?) = "out $videoCapture"
        override fun setTargetRotation(videoCapture: Any?, rotation: Long) { got.add("$videoCapture $rotation") }
    }

    private fun sendAll(prefix: String, calls: Map<String, List<Any?>>) = calls.map { (name, args) ->
        var reply: Any? = "none"
        m.dart.send(prefix + name, args) { reply = it }
        reply
    }

    private fun completion(context: CoroutineContext = EmptyCoroutineContext) =
        object : p6.a_2(context) { override fun resumeWith(result: Any?) { got.add(result) } }

    @Test fun asListenableFuture() {
        var done: ((Any?, Throwable?) -> Unit)? = null
        val future = PluginHelpers.asListenableFuture { done = it }
        assertFalse(future.isDone)
        done!!("v", null)
        assertEquals("v", future.get())
        val e = IllegalStateException()
        assertSame(e, assertThrows(ExecutionException::class.java) { PluginHelpers.asListenableFuture { it(null, e) }.get() }.cause)
    }

    @Test fun createProxy() {
        val r = PluginHelpers.createProxy(Runnable::class.java) { _, method, _ -> got.add(method.name) } as Runnable
        r.run()
        assertEquals(listOf("run"), got)
        assertNull(PluginHelpers.createProxy(Runnable::class.java, null))
    }

    @Test fun computeScrollOffsetAndRange() {
        val start = View(RuntimeEnvironment.getApplication()).apply { layoutParams = ListLayoutParams(1, 1) }
        val guide = object : OrientationGuide {
            override fun decoratedStart(view: View) = 10
            override fun decoratedEnd(view: View) = 250
            override fun totalSpace() = 200
        }
        val items = ListState { 5 }
        val laidOut = ListLayoutManager { 2 }
        assertEquals(200, PluginHelpers.computeScrollOffset(items, guide, start, start, laidOut, true))
        assertEquals(0, PluginHelpers.computeScrollOffset(ListState { 0 }, guide, start, start, laidOut, true))
        assertThrows(NullPointerException::class.java) { PluginHelpers.computeScrollOffset(items, guide, start, start, laidOut, false) }
        assertEquals(5, PluginHelpers.computeScrollRange(items, guide, start, start, laidOut, false))
        assertEquals(0, PluginHelpers.computeScrollRange(items, guide, start, null, laidOut, false))
        assertEquals(0, PluginHelpers.computeScrollRange(items, guide, start, start, ListLayoutManager { 0 }, false))
    }

    @Test fun interleave() {
        assertEquals("a1b2c3", PluginHelpers.interleave("abc", "123"))
        assertEquals("x1y2z", PluginHelpers.interleave("xyz", "12"))
        assertThrows(IllegalArgumentException::class.java) { PluginHelpers.interleave("ab", "123") }
        assertThrows(IllegalArgumentException::class.java) { PluginHelpers.interleave("abc", "1") }
    }

    @Test fun readPcrTimestamp() {
        val packet = byteArrayOf(9, 0x47, 0x41, 0, 0x30, 7, 0x10, 0, 0, 0, 1, -128, 0)
        assertEquals(3L, PluginHelpers.readPcrTimestamp(ParsableBytes(packet), 1, 0x100))
        assertEquals(-9223372036854775807L, PluginHelpers.readPcrTimestamp(ParsableBytes(packet), 1, 0x101))
        assertEquals(-9223372036854775807L, PluginHelpers.readPcrTimestamp(ParsableBytes(packet), 9, 0x100))
        packet[2] = 0xC1.toByte()
        assertEquals(-9223372036854775807L, PluginHelpers.readPcrTimestamp(ParsableBytes(packet), 1, 0x100))
    }

    @Test fun mergeSelections() {
        val a = ResolutionState().apply { selected.add("a") }
        val map = mapOf("a" to a, "b" to ResolutionState().apply { selected.add("b") })
        assertSame(a, PluginHelpers.mergeSelections(null, arrayOf("a"), map))
        assertEquals(setOf("a", "b"), PluginHelpers.mergeSelections(null, arrayOf("a", "b"), map)!!.selected)
        assertNull(PluginHelpers.mergeSelections(null, arrayOf(), map))
        val into = ResolutionState()
        assertSame(into, PluginHelpers.mergeSelections(into, arrayOf("b", "c"), map))
        assertEquals(setOf("b"), into.selected)
    }

    @Test fun setUpCameraSelectorMessages() {
        val p = "dev.flutter.pigeon.camera_android_camerax.CameraSelector."
        val calls = mapOf("pigeon_defaultConstructor" to listOf(1), "defaultBackCamera" to listOf(), "defaultFrontCamera" to listOf(),
            "filter" to listOf("cs", listOf("i0", "i1")))
        PluginHelpers.setUpCameraSelectorMessages(m, camera)
        assertEquals(listOf(listOf("cs 1"), listOf("back"), listOf("front"), listOf(listOf("i1"))), sendAll(p, calls))
        PluginHelpers.setUpCameraSelectorMessages(m, null)
        assertEquals(List(4) { null }, sendAll(p, calls))
    }

    @Test fun setUpClientCertRequestMessages() {
        val api = object : ClientCertRequestApi({ FallbackCodec(2) }) {
            override fun cancel(request: Any?) { got.add("cancel $request") }
            override fun ignore(request: Any?) { got.add("ignore $request") }
            override fun proceed(request: Any?, privateKey: Any?, chain: List<Any?>) { got.add("proceed $request $privateKey $chain") }
        }
        val p = "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest."
        val calls = listOf("cancel", "ignore", "proceed").associateWith { listOf("r", "k", listOf("c")) }
        PluginHelpers.setUpClientCertRequestMessages(m, api)
        assertEquals(List(3) { listOf(null) }, sendAll(p, calls))
        assertEquals(listOf("cancel r", "ignore r", "proceed r k [c]"), got)
        PluginHelpers.setUpClientCertRequestMessages(m, null)
        assertEquals(List(3) { null }, sendAll(p, calls))
    }

    @Test fun setUpVideoCaptureMessages() {
        val p = "dev.flutter.pigeon.camera_android_camerax.VideoCapture."
        val calls = listOf("withOutput", "getOutput", "setTargetRotation").associateWith { listOf("v", 90L) }
        PluginHelpers.setUpVideoCaptureMessages(m, camera)
        assertEquals(listOf(listOf("vc v"), listOf("out v"), listOf(null)), sendAll(p, calls))
        assertEquals(listOf("v 90"), got)
        PluginHelpers.setUpVideoCaptureMessages(m, null)
        assertEquals(List(3) { null }, sendAll(p, calls))
    }

    @Test fun startCoroutineSafely() {
        val receiver = completion()
        PluginHelpers.startCoroutineSafely({ r, _ -> r }, receiver, completion())
        assertEquals(listOf(receiver), got)
        val e = IllegalStateException()
        val failing = object : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
            override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> = throw e
        }
        assertSame(e, assertThrows(IllegalStateException::class.java) { PluginHelpers.startCoroutineSafely({ r, _ -> r }, receiver, completion(failing)) })
        assertSame(e, (got[1] as p6.n_2).a)
    }

    @Test fun indexChecks() {
        PluginHelpers.checkElementIndex(0, 1)
        assertEquals("index (1) must be less than size (1)", assertThrows(IndexOutOfBoundsException::class.java) { PluginHelpers.checkElementIndex(1, 1) }.message)
        assertEquals("index (-1) must not be negative", assertThrows(IndexOutOfBoundsException::class.java) { PluginHelpers.checkElementIndex(-1, 1) }.message)
        assertThrows(IllegalArgumentException::class.java) { PluginHelpers.checkElementIndex(0, -1) }
        PluginHelpers.checkPositionIndexes(0, 2, 2)
        val bad = listOf(Triple(3, 3, 2), Triple(0, 3, 2), Triple(1, 0, 2)).map { (s, e, n) ->
            assertThrows(IndexOutOfBoundsException::class.java) { PluginHelpers.checkPositionIndexes(s, e, n) }.message
        }
        assertEquals(listOf("start index (3) must not be greater than size (2)", "end index (3) must not be greater than size (2)",
            "end index (0) must not be less than start index (1)"), bad)
        assertEquals("x (-1) must not be negative", PluginHelpers.formatPositionIndexMessage("x", -1, 2))
    }
}

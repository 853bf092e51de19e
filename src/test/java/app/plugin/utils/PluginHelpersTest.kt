package app.plugin.utils

import android.view.View
import app.util.completion
import app.util.dispatcher
import app.util.serve
import camera.CameraApiHost
import camera.FallbackCodec
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import parsing.ParsableBytes
import recycler.*
import resolution.ResolutionState
import scroll.OrientationGuide
import webview.ClientCertRequestApi

@RunWith(RobolectricTestRunner::class)
class PluginHelpersTest {
    private val got = ArrayList<Any?>()
    private val m = DartExecutor()
    private val h = PluginHelpers
    private val camera = object : CameraApiHost({ FallbackCodec(0) }) {
        override fun pigeon_defaultConstructor(requireLensFacing: Any?) = "cs $requireLensFacing"
        override fun defaultBackCamera() = "back"
        override fun defaultFrontCamera() = "front"
        override fun filter(selector: Any?, cameraInfos: List<Any?>) = cameraInfos.drop(1)
        override fun withOutput(videoOutput: Any?) = "vc $videoOutput"
        override fun getOutput(videoCapture: Any?) = "out $videoCapture"
        override fun setTargetRotation(videoCapture: Any?, rotation: Long) { got.add("$videoCapture $rotation") }
    }

    @Test fun asListenableFuture() {
        var done: ((Any?, Throwable?) -> Unit)? = null
        val future = h.asListenableFuture { done = it }
        // The future stays pending until the callback is invoked.
        assertFalse(future.isDone)
        done!!("v", null)
        assertEquals("v", future.get())
    }

    @Test fun createProxy() {
        (h.createProxy(Runnable::class.java) { _, method, _ -> got.add(method.name) } as Runnable).run()
        assertEquals(listOf("run"), got)
        // A null handler gives no proxy.
        assertNull(h.createProxy(Runnable::class.java, null))
    }

    @Test fun computeScrollOffsetAndRange() {
        val v = View(RuntimeEnvironment.getApplication()).apply { layoutParams = ListLayoutParams(1, 1) }
        val g = object : OrientationGuide {
            override fun decoratedStart(view: View) = 10
            override fun decoratedEnd(view: View) = 250
            override fun totalSpace() = 200
        }
        val n = ListState { 5 }
        val lm = ListLayoutManager { 2 }
        // With both views the offset is 200, with no second view it is 0, and the range is the
        // ListState count of 5.
        assertEquals(listOf(200, 0, 5), listOf(h.computeScrollOffset(n, g, v, v, lm, true), h.computeScrollOffset(n, g, v, null, lm, true),
            h.computeScrollRange(n, g, v, v, lm, false)))
        assertThrows(NullPointerException::class.java) { h.computeScrollOffset(n, g, v, v, lm, false) }
    }

    @Test fun interleave() {
        // The first string may be at most one character longer than the second, and any other
        // length mismatch throws.
        assertEquals("a1b2c3", h.interleave("abc", "123"))
        assertEquals("x1y2z", h.interleave("xyz", "12"))
        assertThrows(IllegalArgumentException::class.java) { h.interleave("ab", "123") }
        assertThrows(IllegalArgumentException::class.java) { h.interleave("abc", "1") }
    }

    @Test fun readPcrTimestamp() {
        val packet = byteArrayOf(9, 0x47, 0x41, 0, 0x30, 7, 0x10, 0, 0, 0, 1, -128, 0)
        val read = { at: Int, pid: Int -> h.readPcrTimestamp(ParsableBytes(packet), at, pid) }
        // Reading at offset 1 for PID 0x100 gives 3, while a different PID or offset gives
        // Long.MIN_VALUE + 1.
        assertEquals(listOf(3L, Long.MIN_VALUE + 1, Long.MIN_VALUE + 1), listOf(read(1, 0x100), read(1, 0x101), read(9, 0x100)))
        packet[2] = 0xC1.toByte()
        // Changing this byte also makes the read give Long.MIN_VALUE + 1.
        assertEquals(Long.MIN_VALUE + 1, read(1, 0x100))
    }

    @Test fun mergeSelections() {
        val a = ResolutionState().apply { selected.add("a") }
        val map = mapOf("a" to a, "b" to ResolutionState().apply { selected.add("b") })
        // A single name returns its existing state instance, not a copy.
        assertSame(a, h.mergeSelections(null, arrayOf("a"), map))
        assertEquals(setOf("a", "b"), h.mergeSelections(null, arrayOf("a", "b"), map)!!.selected)
        // No names gives null.
        assertNull(h.mergeSelections(null, arrayOf(), map))
        val into = ResolutionState()
        // With a target given, the selections are merged into it and names missing from the map
        // are skipped.
        assertSame(into, h.mergeSelections(into, arrayOf("b", "c"), map))
        assertEquals(setOf("b"), into.selected)
    }

    @Test fun setUpCameraSelectorMessages() {
        val calls = mapOf("pigeon_defaultConstructor" to listOf(1), "defaultBackCamera" to listOf(), "defaultFrontCamera" to listOf(),
            "filter" to listOf("cs", listOf("i0", "i1")))
        // Each reply is wrapped in a one-element list, and filter drops the first camera info.
        assertEquals(listOf("cs 1", "back", "front", listOf("i1")).map { listOf(it) },
            m.serve(h::setUpCameraSelectorMessages, camera, "dev.flutter.pigeon.camera_android_camerax.CameraSelector.", calls))
    }

    @Test fun setUpClientCertRequestMessages() {
        val api = object : ClientCertRequestApi({ FallbackCodec(2) }) {
            override fun cancel(request: Any?) { got.add("cancel $request") }
            override fun ignore(request: Any?) { got.add("ignore $request") }
            override fun proceed(request: Any?, privateKey: Any?, chain: List<Any?>) { got.add("proceed $request $privateKey $chain") }
        }
        val calls = listOf("cancel", "ignore", "proceed").associateWith { listOf("r", "k", listOf("c")) }
        m.serve(h::setUpClientCertRequestMessages, api, "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.", calls)
        assertEquals(listOf("cancel r", "ignore r", "proceed r k [c]"), got)
    }

    @Test fun setUpVideoCaptureMessages() {
        val calls = listOf("withOutput", "getOutput", "setTargetRotation").associateWith { listOf("v", 90L) }
        // A Unit method replies with [null].
        assertEquals(listOf("vc v", "out v", null).map { listOf(it) },
            m.serve(h::setUpVideoCaptureMessages, camera, "dev.flutter.pigeon.camera_android_camerax.VideoCapture.", calls))
        assertEquals(listOf("v 90"), got)
    }

    @Test fun startCoroutineSafely() {
        val receiver = completion(got)
        h.startCoroutineSafely({ r, _ -> r }, receiver, completion(got, dispatcher(got)))
        // The dispatcher records "dispatched" and the block's result reaches the completion.
        assertEquals(listOf("dispatched", receiver), got)
        val e = IllegalStateException()
        assertSame(e, assertThrows(IllegalStateException::class.java) { h.startCoroutineSafely({ r, _ -> r }, receiver, completion(got, dispatcher(got, e))) })
        // A dispatch failure is both rethrown and delivered to the completion as
        // CompletedExceptionally with the same cause.
        assertSame(e, (got[2] as coroutines.CompletedExceptionally).cause)
    }

    @Test fun indexChecks() {
        h.checkElementIndex(0, 1)
        h.checkPositionIndexes(0, 2, 2)
        val messages = listOf({ h.checkElementIndex(1, 1) }, { h.checkElementIndex(-1, 1) },
            { h.checkPositionIndexes(3, 3, 2) }, { h.checkPositionIndexes(0, 3, 2) }, { h.checkPositionIndexes(1, 0, 2) })
            .map { assertThrows(IndexOutOfBoundsException::class.java, it).message }
        assertEquals(listOf("index (1) must be less than size (1)", "index (-1) must not be negative", "start index (3) must not be greater than size (2)",
            "end index (3) must not be greater than size (2)", "end index (0) must not be less than start index (1)"), messages)
        // A negative size is an argument error, not an index error.
        assertThrows(IllegalArgumentException::class.java) { h.checkElementIndex(0, -1) }
    }
}

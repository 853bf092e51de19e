package app.util

import android.widget.FrameLayout
import camera.FallbackCodec
import coroutines.*
import io.flutter.embedding.engine.dart.DartExecutor
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.coroutines.*
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pigeon.CookieManagerApi
import pigeon.DeviceOrientationManagerApi
import pigeon.PigeonRegistrar

/**
 * Sends every call with the api installed, then reinstalls with a null api and expects every call
 * to get a null reply, showing the handlers were removed.
 */
internal fun <A> DartExecutor.serve(setUp: (DartExecutor, A?) -> Unit, api: A, prefix: String, calls: Map<String, List<Any?>>): List<Any?> {
    // reply starts at 0, so a call that gets no reply at all stays distinguishable from a null
    // reply.
    val sendAll = { calls.map { (name, args) -> var reply: Any? = 0; dart.send(prefix + name, args) { reply = it }; reply } }
    setUp(this, api)
    return sendAll().also { setUp(this, null); assertEquals(List(calls.size) { null }, sendAll()) }
}

internal fun completion(got: MutableList<Any?>, context: CoroutineContext = EmptyCoroutineContext): ResumeTarget =
    object : ResumeTarget(context) { override fun resumeWith(result: Any?) { got.add(result) } }

internal fun dispatcher(got: MutableList<Any?>, fail: Throwable? = null): ContinuationInterceptor =
    object : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
        override fun <T> interceptContinuation(continuation: Continuation<T>) =
            Continuation<T>(continuation.context) { got.add("dispatched"); continuation.resumeWith(it) }.also { if (fail != null) throw fail }
    }

@RunWith(RobolectricTestRunner::class)
class MiscUtilsTest {
    private val got = ArrayList<Any?>()
    private val m = DartExecutor()
    private val u = MiscUtils

    @Test fun lenientFormat() {
        // Arguments without a matching %s are appended in brackets: "a1 b2 [3, null]".
        assertEquals("a1 b2 [3, null]", u.lenientFormat("a%s b%s", 1, 2, 3, null))
        val bad = object { override fun toString(): String = throw IllegalStateException() }
        // A toString that throws is replaced by a placeholder that names the exception instead of
        // propagating it.
        assertTrue(u.lenientFormat("%s", bad).endsWith(" threw java.lang.IllegalStateException>"))
    }

    @Test fun offsetAndIndexChecks() {
        u.checkOffsetAndCount(10, 2, 8)
        // offset plus byteCount must not exceed size: 2 + 8 = 10 passes, 2 + 9 = 11 throws.
        assertEquals("size=10 offset=2 byteCount=9", assertThrows(ArrayIndexOutOfBoundsException::class.java) { u.checkOffsetAndCount(10, 2, 9) }.message)
        assertThrows(ArrayIndexOutOfBoundsException::class.java) { u.checkOffsetAndCount(10, -1, 1) }
        // The search covers indexes from 1 up to the end, exclusive. With end 4 the 2 at index 3
        // is found, and with end 3 it is not. The 2 at index 0 lies before the start.
        assertEquals(listOf(3, -1), listOf(4, 3).map { u.indexOfInt(intArrayOf(2, 1, 0, 2), 2, 1, it) })
    }

    @Test fun toIntExactAndSaturatedToInt() {
        assertEquals(-5, u.toIntExact(-5))
        assertEquals("Out of range: 3000000000", assertThrows(IllegalArgumentException::class.java) { u.toIntExact(3_000_000_000) }.message)
        // Values outside the Int range clamp to its limits instead of throwing.
        assertEquals(listOf(Int.MAX_VALUE, Int.MIN_VALUE, 7), listOf(3_000_000_000, -3_000_000_000, 7).map { u.saturatedToInt(it) })
    }

    @Test fun readIntBigEndian() {
        // Bytes FF 00 00 01 give 0xFF000001 = -16777215. The fifth byte is ignored.
        assertEquals(-16777215, u.readIntBigEndian(byteArrayOf(-1, 0, 0, 1, 9)))
        assertEquals("array too small: 3 < 4", assertThrows(IllegalArgumentException::class.java) { u.readIntBigEndian(ByteArray(3)) }.message)
    }

    @Test fun asIntListAndToIntArray() {
        assertEquals(listOf(4, 5), u.asIntList(4, 5))
        assertArrayEquals(intArrayOf(4, 5), u.toIntArray(u.asIntList(4, 5)))
        assertTrue(u.asIntList().isEmpty())
        // Elements are truncated to Int, so 2.5 becomes 2. A null element throws
        // NullPointerException.
        assertArrayEquals(intArrayOf(1, 2), u.toIntArray(listOf(1L, 2.5)))
        assertThrows(NullPointerException::class.java) { u.toIntArray(listOf(1, null)) }
    }

    @Test fun copyStream() {
        val file = File.createTempFile("copy", null).apply { writeBytes(ByteArray(10) { it.toByte() }) }
        val out = ByteArrayOutputStream()
        // A buffer of 3 forces several chunks, and all 10 bytes are still copied and counted.
        assertEquals(10L, file.inputStream().use { u.copyStream(it, out, 3) })
        assertArrayEquals(file.readBytes(), out.toByteArray())
    }

    @Test fun regionMatches() {
        // Arguments are the offset into the first array, the offset into the second, and the
        // length.
        assertTrue(u.regionMatches(1, 0, 2, byteArrayOf(0, 1, 2), byteArrayOf(1, 2)))
        assertFalse(u.regionMatches(0, 0, 2, byteArrayOf(0, 1, 2), byteArrayOf(1, 2)))
    }

    @Test fun cameraUseCaseFlagsToString() {
        // 0 gives an empty string, not a separator.
        assertEquals(listOf("IMAGE_CAPTURE|PREVIEW|VIDEO_CAPTURE", "VIDEO_CAPTURE", ""), listOf(15, 2, 0).map { u.cameraUseCaseFlagsToString(it) })
    }

    @Test fun suppressLayoutCompat() {
        val group = FrameLayout(RuntimeEnvironment.getApplication())
        assertEquals(listOf(true, false), listOf(true, false).map { u.suppressLayoutCompat(group, it); group.isLayoutSuppressed })
    }

    @Test fun addSuppressedCompat() {
        val (e, other) = List(2) { Exception() }
        u.addSuppressedCompat(e, other)
        // Adding an exception as its own suppressed exception is skipped, since Throwable rejects
        // self-suppression.
        u.addSuppressedCompat(e, e)
        assertArrayEquals(arrayOf(other), e.suppressed)
    }

    @Test fun createCoroutineInterceptedAndRunInScope() {
        val receiver = completion(got)
        val plain = u.createCoroutine({ r, k -> listOf(r, k) }, receiver, completion(got))
        plain.resumeWith(Result.success(Unit))
        val inContext = u.createCoroutine({ r, _ -> r }, null, completion(got, dispatcher(got)))
        u.intercepted(inContext).resumeWith(Result.success(Unit))
        // The plain coroutine runs its block with the receiver and itself. The intercepted one
        // passes through the dispatcher before completing with null.
        assertEquals(listOf(listOf(receiver, plain), "dispatched", null), got)
        val lambda = object : SuspendLambda() {
            override fun invoke(p1: Any?, p2: Any?) = null
            override fun create(receiver: ResumeTarget?, completion: ResumeTarget) = plain
        }
        // A SuspendLambda goes through its own create, so the coroutine it returns is handed back
        // as is.
        assertSame(plain, u.createCoroutine(lambda, null, receiver))
        val runner = BlockRunner()
        assertEquals(listOf(runner, plain), u.runInScope(runner, { r, c -> listOf(r, c) }, plain as ContinuationImpl))
    }

    @Test fun runUndispatched() {
        val suspended = COROUTINE_SUSPENDED
        assertEquals("v", u.runUndispatched(ScopeCoroutine(), ScopeCoroutine(), { _, _ -> "v" }))
        assertSame(suspended, u.runUndispatched(ScopeCoroutine(), ScopeCoroutine(), { _, _ -> suspended }))
        val waiting = object : ScopeCoroutine() { override fun makeCompletingOnce(proposed: Any?) = JobStates.COMPLETING_WAITING_CHILDREN }
        // A coroutine still waiting for children reports COROUTINE_SUSPENDED even though its block
        // returned a value.
        assertSame(suspended, u.runUndispatched(waiting, waiting, { _, _ -> "v" }))
        // An exception thrown by the block is rethrown to the caller.
        assertThrows(IllegalStateException::class.java) { u.runUndispatched(ScopeCoroutine(), ScopeCoroutine(), { _, _ -> error("") }) }
    }

    @Test fun setUpDeviceOrientationMessageHandlers() {
        val api = object : DeviceOrientationManagerApi(PigeonRegistrar()) {
            override fun pigeon_defaultConstructor() = "dm"
            override fun startListeningForDeviceOrientationChange(manager: Any?) { got.add("start") }
            override fun stopListeningForDeviceOrientationChange(manager: Any?) { got.add("stop") }
            override fun getDefaultDisplayRotation(manager: Any?) = 90L
            override fun getUiOrientation(manager: Any?) = "UP $manager"
        }
        val calls = listOf("pigeon_defaultConstructor", "startListeningForDeviceOrientationChange", "stopListeningForDeviceOrientationChange",
            "getDefaultDisplayRotation", "getUiOrientation").associateWith { listOf("dm") }
        assertEquals(listOf("dm", null, null, 90L, "UP dm").map { listOf(it) },
            m.serve(u::setUpDeviceOrientationMessageHandlers, api, "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.", calls))
        assertEquals(listOf("start", "stop"), got)
    }

    @Test fun setUpCookieManagerMessageHandlers() {
        val api = object : CookieManagerApi(PigeonRegistrar(FallbackCodec(2))) {
            override fun instance() = "cm"
            override fun setCookie(manager: Any?, url: String, value: String) { got.add("$url=$value") }
            override fun removeAllCookies(manager: Any?) = manager == "cm"
            override fun setAcceptThirdPartyCookies(manager: Any?, webView: Any?, accept: Boolean) { got.add("$webView $accept") }
        }
        val calls = mapOf("instance" to listOf(), "setCookie" to listOf("cm", "u", "v"), "removeAllCookies" to listOf("cm"),
            "setAcceptThirdPartyCookies" to listOf("cm", "w", true))
        assertEquals(listOf("cm", null, true, null).map { listOf(it) },
            m.serve(u::setUpCookieManagerMessageHandlers, api, "dev.flutter.pigeon.webview_flutter_android.CookieManager.", calls))
        assertEquals(listOf("u=v", "w true"), got)
    }
}

package app.util

import android.widget.FrameLayout
import io.flutter.embedding.engine.dart.DartExecutor
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MiscUtilsTest {
    private val got = ArrayList<Any?>()
    private val m = DartExecutor()
    private val interceptor = object : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
        override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
            Continuation(continuation.context) { got.add("dispatched"); continuation.resumeWith(it) }
    }

    private fun completion(context: CoroutineContext = EmptyCoroutineContext) =
        object : p6.a_2(context) { override fun resumeWith(result: Any?) { got.add(result) } }

    private fun sendAll(prefix: String, calls: Map<String, List<Any?>>) = calls.map { (name, args) ->
        var reply: Any? = "none"
        m.dart.send(prefix + name, args) { reply = it }
        reply
    }

    @Test fun lenientFormat() {
        assertEquals("a1 b2 [3, null]", MiscUtils.lenientFormat("a%s b%s", 1, 2, 3, null))
        val bad = object { override fun toString(): String = throw IllegalStateException() }
        assertTrue(MiscUtils.lenientFormat("%s!", bad).matches(Regex("<.*@[0-9a-f]+ threw java.lang.IllegalStateException>!")))
    }

    @Test fun offsetAndIndexChecks() {
        MiscUtils.checkOffsetAndCount(10, 2, 8)
        assertEquals("size=10 offset=2 byteCount=9", assertThrows(ArrayIndexOutOfBoundsException::class.java) { MiscUtils.checkOffsetAndCount(10, 2, 9) }.message)
        assertThrows(ArrayIndexOutOfBoundsException::class.java) { MiscUtils.checkOffsetAndCount(10, -1, 1) }
        assertEquals(3, MiscUtils.indexOfInt(intArrayOf(2, 1, 0, 2), 2, 1, 4))
        assertEquals(-1, MiscUtils.indexOfInt(intArrayOf(2, 1, 0, 2), 2, 1, 3))
    }

    @Test fun toIntExactAndSaturatedToInt() {
        assertEquals(-5, MiscUtils.toIntExact(-5))
        assertEquals("Out of range: 3000000000", assertThrows(IllegalArgumentException::class.java) { MiscUtils.toIntExact(3_000_000_000) }.message)
        assertEquals(Int.MAX_VALUE, MiscUtils.saturatedToInt(3_000_000_000))
        assertEquals(Int.MIN_VALUE, MiscUtils.saturatedToInt(-3_000_000_000))
        assertEquals(7, MiscUtils.saturatedToInt(7))
    }

    @Test fun readIntBigEndian() {
        assertEquals(-16777215, MiscUtils.readIntBigEndian(byteArrayOf(-1, 0, 0, 1, 9)))
        assertEquals("array too small: 3 < 4", assertThrows(IllegalArgumentException::class.java) { MiscUtils.readIntBigEndian(ByteArray(3)) }.message)
    }

    @Test fun asIntListAndToIntArray() {
        val list = MiscUtils.asIntList(4, 5, 6)
        assertEquals(listOf(4, 5, 6), list)
        assertArrayEquals(intArrayOf(4, 5, 6), MiscUtils.toIntArray(list))
        assertTrue(MiscUtils.asIntList().isEmpty())
        assertArrayEquals(intArrayOf(1, 2), MiscUtils.toIntArray(listOf(1L, 2.5)))
        assertThrows(NullPointerException::class.java) { MiscUtils.toIntArray(listOf(1, null)) }
    }

    @Test fun copyStream() {
        val file = File.createTempFile("copy", null).apply { writeBytes(ByteArray(10) { it.toByte() }) }
        val out = ByteArrayOutputStream()
        assertEquals(10L, FileInputStream(file).use { MiscUtils.copyStream(it, out, 3) })
        assertArrayEquals(file.readBytes(), out.toByteArray())
    }

    @Test fun regionMatches() {
        assertTrue(MiscUtils.regionMatches(1, 0, 2, byteArrayOf(0, 1, 2), byteArrayOf(1, 2)))
        assertFalse(MiscUtils.regionMatches(0, 0, 2, byteArrayOf(0, 1, 2), byteArrayOf(1, 2)))
    }

    @Test fun cameraUseCaseFlagsToString() {
        assertEquals("IMAGE_CAPTURE|PREVIEW|VIDEO_CAPTURE", MiscUtils.cameraUseCaseFlagsToString(15))
        assertEquals("VIDEO_CAPTURE", MiscUtils.cameraUseCaseFlagsToString(2))
        assertEquals("", MiscUtils.cameraUseCaseFlagsToString(0))
    }

    @Test fun suppressLayoutCompat() {
        val group = FrameLayout(RuntimeEnvironment.getApplication())
        MiscUtils.suppressLayoutCompat(group, true)
        assertTrue(group.isLayoutSuppressed)
        MiscUtils.suppressLayoutCompat(group, false)
        assertFalse(group.isLayoutSuppressed)
    }

    @Test fun addSuppressedCompat() {
        val e = Exception()
        val other = Exception()
        MiscUtils.addSuppressedCompat(e, other)
        MiscUtils.addSuppressedCompat(e, e)
        assertArrayEquals(arrayOf(other), e.suppressed)
    }

    @Test fun createCoroutineAndIntercepted() {
        val receiver = completion()
        val plain = MiscUtils.createCoroutine({ r, k -> listOf(r, k) }, receiver, completion())
        assertSame(plain, MiscUtils.intercepted(plain))
        plain.resumeWith(Result.success(Unit))
        val ctx = MiscUtils.createCoroutine({ r, _ -> r }, null, completion(interceptor))
        val dispatching = MiscUtils.intercepted(ctx)
        assertSame(dispatching, MiscUtils.intercepted(ctx))
        dispatching.resumeWith(Result.success(Unit))
        assertEquals(listOf(listOf(receiver, plain), "dispatched", null), got)
        val lambda = object : a6.a_2() {
            override fun invoke(p1: Any?, p2: Any?) = null
            override fun create(receiver: p6.a_2?, completion: p6.a_2) = plain
        }
        assertSame(plain, MiscUtils.createCoroutine(lambda, null, receiver))
    }

    @Test fun runInScope() {
        val runner = x0.i_2()
        val k = MiscUtils.createCoroutine({ _, _ -> null }, null, completion()) as a6.c_2
        assertEquals(listOf(runner, k), MiscUtils.runInScope(runner, { r, c -> listOf(r, c) }, k))
    }

    @Test fun runUndispatched() {
        val suspended = Z5.a_2.COROUTINE_SUSPENDED
        assertEquals("v", MiscUtils.runUndispatched(u6.t_2(), u6.t_2(), { _, _ -> "v" }))
        val block: suspend Any?.() -> Any? = { "s" }
        @Suppress("UNCHECKED_CAST")
        assertEquals("s", MiscUtils.runUndispatched(u6.t_2(), u6.t_2(), block as g6.p_2))
        assertSame(suspended, MiscUtils.runUndispatched(u6.t_2(), u6.t_2(), { _, _ -> suspended }))
        val waiting = object : u6.t_2() { override fun I(proposed: Any?) = p6.v_2.d }
        assertSame(suspended, MiscUtils.runUndispatched(waiting, waiting, { _, _ -> "v" }))
        assertThrows(IllegalStateException::class.java) { MiscUtils.runUndispatched(u6.t_2(), u6.t_2(), { _, _ -> throw IllegalStateException() }) }
    }

    @Test fun setUpDeviceOrientationMessageHandlers() {
        val api = object : F5.d_2({ F5.o_2(0) }) {
            override fun pigeon_defaultConstructor() = "dm"
            override fun startListeningForDeviceOrientationChange(manager: Any?) { got.add("start $manager") }
            override fun stopListeningForDeviceOrientationChange(manager: Any?) { got.add("stop $manager") }
            override fun getDefaultDisplayRotation(manager: Any?) = 90L
            override fun getUiOrientation(manager: Any?) = "PORTRAIT_UP"
        }
        val p = "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager."
        val calls = listOf("pigeon_defaultConstructor", "startListeningForDeviceOrientationChange", "stopListeningForDeviceOrientationChange",
            "getDefaultDisplayRotation", "getUiOrientation").associateWith { listOf("dm") }
        MiscUtils.setUpDeviceOrientationMessageHandlers(m, api)
        assertEquals(listOf(listOf("dm"), listOf(null), listOf(null), listOf(90L), listOf("PORTRAIT_UP")), sendAll(p, calls))
        assertEquals(listOf("start dm", "stop dm"), got)
        MiscUtils.setUpDeviceOrientationMessageHandlers(m, null)
        assertEquals(List(5) { null }, sendAll(p, calls))
    }

    @Test fun setUpCookieManagerMessageHandlers() {
        val api = object : S5.j_2({ F5.o_2(2) }) {
            override fun instance() = "cm"
            override fun setCookie(manager: Any?, url: String, value: String) { got.add("$manager $url=$value") }
            override fun removeAllCookies(manager: Any?) = got.add("clear $manager")
            override fun setAcceptThirdPartyCookies(manager: Any?, webView: Any?, accept: Boolean) { got.add("$webView $accept") }
        }
        val p = "dev.flutter.pigeon.webview_flutter_android.CookieManager."
        val calls = mapOf("instance" to listOf(), "setCookie" to listOf("cm", "u", "v"), "removeAllCookies" to listOf("cm"),
            "setAcceptThirdPartyCookies" to listOf("cm", "w", true))
        MiscUtils.setUpCookieManagerMessageHandlers(m, api)
        assertEquals(listOf(listOf("cm"), listOf(null), listOf(true), listOf(null)), sendAll(p, calls))
        assertEquals(listOf("cm u=v", "clear cm", "w true"), got)
        MiscUtils.setUpCookieManagerMessageHandlers(m, null)
        assertEquals(List(4) { null }, sendAll(p, calls))
    }
}

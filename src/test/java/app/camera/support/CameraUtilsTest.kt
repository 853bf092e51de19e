package app.camera.support

import android.content.pm.PackageInfo
import android.hardware.Camera
import android.hardware.camera2.CameraCharacteristics
import android.os.*
import android.util.Log
import androidx.camera.camera2.internal.compat.quirk.FlashAvailabilityBufferUnderflowQuirk
import app.util.serve
import app.videocall.VideoCallDispatcher
import characteristics.CharacteristicsWrapper
import com.google.protobuf.InvalidProtocolBufferException
import com.vFairs.mobileApp.MainActivity
import datasource.DataSource
import gmscore.*
import io.flutter.embedding.engine.dart.DartExecutor
import java.io.IOException
import java.nio.BufferUnderflowException
import manifest.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import pigeon.*
import quirks.DeviceQuirks
import registry.ObserverRegistry

@RunWith(RobolectricTestRunner::class)
class CameraUtilsTest {
    private val u = CameraUtils
    private val app = RuntimeEnvironment.getApplication()
    private val got = ArrayList<String>()
    private val m = DartExecutor()
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.type to it.msg }

    @Test fun appContextSetByMainActivity() {
        // Setting up the activity stores the application context.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertSame(app, u.appContext)
    }

    @Test fun buildDataSpec() {
        val r = RangedUri("s/1", 100, 50)
        val rep = { key: String? -> Representation(listOf(Representation.BaseUrl("http://b.test/v/")), key) }
        // The range resolves against the base URL passed in, and the representation's key is used
        // as is.
        val spec = u.buildDataSpec(rep("k"), "http://a.test/x/", r, 2)
        assertEquals(listOf("http://a.test/x/s/1", 100L, 50L, "k", 2, null, emptyMap<String, String>()),
            listOf(spec.uri.toString(), spec.position, spec.length, spec.key, spec.flags, spec.httpBody, spec.httpRequestHeaders))
        // With no key, the key falls back to the range resolved against the representation's first
        // base URL.
        assertEquals("http://b.test/v/s/1", u.buildDataSpec(rep(null), "http://a.test/", r, 0).key)
    }

    @Test fun closeQuietly() {
        // The IOException from close is swallowed, and null is ignored.
        u.closeQuietly(object : DataSource { override fun close() { got.add("c"); throw IOException() } })
        u.closeQuietly(null)
        assertEquals(listOf("c"), got)
    }

    @Test fun createImageReader() {
        val r = u.createImageReader(64, 48, 35, 3)
        assertEquals(listOf(64, 48, 35, 3), listOf(r.width, r.height, r.getImageFormat(), r.getMaxImages()))
    }

    @Test fun tRuntimeLogging() {
        // Nothing is logged until the prefixed tag "TRuntime.t" is loggable at DEBUG. Errors are
        // logged either way.
        u.logDebug("t", "hidden %s", 1)
        ShadowLog.setLoggable("TRuntime.t", Log.DEBUG)
        u.logDebug("t", "v=%s", 3)
        u.logError("t", "bad", null)
        assertEquals(listOf(Log.DEBUG to "v=3", Log.ERROR to "bad"), logs("TRuntime.t"))
    }

    @Test fun easeInOutCubic() {
        // The curve is symmetric about the midpoint: t=2 of 4 gives half of 10, and t=1 and t=3
        // sum to 10.
        assertEquals(listOf(0f, 0.625f, 5f, 9.375f, 10f), listOf(0f, 1f, 2f, 3f, 4f).map { u.easeInOutCubic(it, 10f, 4f) })
    }

    @Test fun findCameraId() {
        // -1 with no cameras registered stays -1.
        assertEquals(-1, u.findCameraId(-1))
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = 1 })
        assertEquals(0, u.findCameraId(-1))
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo())
        // 2 has no registered camera and gives -1.
        assertEquals(listOf(1, 0, 1, -1), listOf(-1, 0, 1, 2).map { u.findCameraId(it) })
    }

    @Test fun getMessagingPreferences() {
        u.getMessagingPreferences(app).edit().putInt("n", 7).commit()
        assertEquals(7, app.getSharedPreferences("com.google.firebase.messaging", 0).getInt("n", 0))
    }

    @Test fun isFlashAvailable() {
        val cc = ShadowCameraCharacteristics.newCameraCharacteristics()
        val flash = { w: CharacteristicsWrapper -> u.isFlashAvailable(VideoCallDispatcher(w, 0)) }
        val throwing = object : CharacteristicsWrapper(cc) { override fun <T> get(key: CameraCharacteristics.Key<T>): T? = throw BufferUnderflowException() }
        assertFalse(flash(CharacteristicsWrapper(cc)))
        shadowOf(cc).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        assertTrue(flash(CharacteristicsWrapper(cc)))
        // The throwing lookup returns false whether or not the quirk is present.
        assertFalse(flash(throwing))
        DeviceQuirks.current = DeviceQuirks.Quirks(listOf(FlashAvailabilityBufferUnderflowQuirk()))
        assertFalse(flash(throwing))
        // `DeviceQuirks.current` is global and has to be reset for other tests.
        DeviceQuirks.current = DeviceQuirks.Quirks(emptyList())
        assertEquals(listOf(Log.WARN, Log.ERROR, Log.DEBUG), logs("FlashAvailability").map { it.first })
    }

    @Test fun toLong() {
        // Int and Long convert, while a String or null gives null.
        assertEquals(listOf(5L, 6L, null, null), listOf(5, 6L, "7", null).map { u.toLong(it) })
    }

    @Test fun setProxyRetention() {
        val c = MessengerConnection.getInstance(app)
        val set = { v: Int, retain: Boolean ->
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms"; versionCode = v })
            u.setProxyRetention(app, ObserverRegistry(GmsCoreClient(app)), retain)
        }
        set(241099999, true)
        // 241099999 is one below the lowest version that gets the message, so nothing is sent.
        assertTrue(c.pending.isEmpty())
        set(241100000, true)
        // The message carries `what` 4 and the flag. The preference is stored only after the
        // reply.
        val (id, sent) = c.pending.entries.single().let { it.key to it.value.first }
        assertEquals(listOf(4, true), listOf(sent.what, sent.data.getBoolean("proxy_retention")))
        c.onReply(id, Bundle())
        assertTrue(u.getMessagingPreferences(app).getBoolean("proxy_retention", false))
        set(241100000, true)
        // Sending the same value again after it was stored sends nothing.
        assertTrue(c.pending.isEmpty())
    }

    @Test fun setUpRecordingApi() {
        val api = object : RecordingApi(PigeonRegistrar()) {
            override fun close(r: Any?) { got.add("c$r") }
            override fun pause(r: Any?) { got.add("p$r") }
            override fun resume(r: Any?) { got.add("r$r") }
            override fun stop(r: Any?) { got.add("s$r") }
        }
        // Each channel under the prefix dispatches to the method of the same name with argument 1.
        m.serve(u::setUpRecordingApi, api, "dev.flutter.pigeon.camera_android_camerax.Recording.", listOf("close", "pause", "resume", "stop").associateWith { listOf(1) })
        assertEquals(listOf("c1", "p1", "r1", "s1"), got)
    }

    @Test fun setUpAspectRatioStrategyApi() {
        val api = object : AspectRatioStrategyApi(PigeonRegistrar()) {
            override fun pigeon_defaultConstructor(a: Any?, f: Any?) = "$a$f"
            override fun ratio_16_9FallbackAutoStrategy() = "16"
            override fun ratio_4_3FallbackAutoStrategy() = "4"
            override fun getFallbackRule(s: Any?) = "f$s"
            override fun getPreferredAspectRatio(s: Any?) = "p$s"
        }
        val calls = listOf("pigeon_defaultConstructor", "ratio_16_9FallbackAutoStrategy", "ratio_4_3FallbackAutoStrategy", "getFallbackRule",
            "getPreferredAspectRatio").associateWith { listOf(1, 0) }
        assertEquals(listOf("10", "16", "4", "f1", "p1").map { listOf(it) },
            m.serve(u::setUpAspectRatioStrategyApi, api, "dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.", calls))
    }

    @Test fun adjustTimestamp() {
        // The expected values include a negative result for a zero first argument.
        assertEquals(listOf(2_500_000L, -333_334L), listOf(u.adjustTimestamp(1_000_000, 3, 0, 2), u.adjustTimestamp(0, 0, 1, 3)))
    }

    @Test fun writeParcelable() {
        val p = Parcel.obtain()
        u.writeParcelable(p, null)
        u.writeParcelable(p, Bundle().apply { putInt("a", 2) })
        p.setDataPosition(0)
        // Null writes a 0 marker; non-null writes 1 followed by the parcelable.
        assertEquals(listOf(0, 1, 2), listOf(p.readInt(), p.readInt(), Bundle.CREATOR.createFromParcel(p).getInt("a")))
    }

    @Test fun utf8Decoders() {
        val c = CharArray(4)
        fun b(vararg v: Int) = v.map { it.toByte() }
        val two = { x: List<Byte> -> u.decodeUtf8TwoByte(x[0], x[1], c, 0) }
        val three = { x: List<Byte> -> u.decodeUtf8ThreeByte(x[0], x[1], x[2], c, 1) }
        val four = { x: List<Byte> -> u.decodeUtf8FourByte(x[0], x[1], x[2], x[3], c, 2) }
        // The four-byte form fills a surrogate pair, so the writes land at 0, 1 and 2–3 of `c`.
        two(b(0xC3, 0xA9)); three(b(0xE2, 0x82, 0xAC)); four(b(0xF0, 0x9F, 0x98, 0x80))
        assertEquals("\u00E9\u20AC\uD83D\uDE00", String(c))
        assertEquals(listOf(true, false), listOf(u.isAsciiByte(65), u.isAsciiByte(-128)))
        // The rejected inputs are overlong forms, a bad continuation byte, a surrogate, and a code
        // point above U+10FFFF.
        listOf(two to b(0xC1, 0xBF), two to b(0xC3, 0x41), three to b(0xE0, 0x9F, 0x80), three to b(0xED, 0xA0, 0x80),
            four to b(0xF0, 0x8F, 0x80, 0x80), four to b(0xF4, 0x90, 0x80, 0x80)).forEach { (f, x) -> assertThrows(InvalidProtocolBufferException::class.java) { f(x) } }
    }
}

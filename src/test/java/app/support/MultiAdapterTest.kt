package app.support

import analytics.*
import android.content.ClipData
import android.graphics.*
import android.graphics.drawable.ShapeDrawable
import android.net.*
import android.os.*
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.widget.*
import androidx.fragment.app.a0_2
import api.SubscriptionKey
import app.requests.RequestResult
import camera.CaptureSessionController
import camera.CaptureSessionController.State.*
import clock.TimeSync
import com.dexterous.flutterlocalnotifications.a_2
import com.opentok.android.*
import com.vFairs.mobileApp.MainActivity
import com.yalantis.ucrop.view.UCropView
import connection.ConnectionOutcome
import connectivity.ConnectivityChecker
import core.Dependency
import di.ValueRef
import extractor.PeekableInput
import id3.Id3Frame
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.*
import java.io.*
import java.util.EnumMap
import java.util.concurrent.CancellationException
import kotlin.coroutines.*
import loading.*
import location.*
import mapping.MapInput
import media.TimeSyncCallback
import menu.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.*
import platform.OpentokVideoPlatformView
import registration.SubscriptionHolder
import services.DependentService
import settings.LocationSettingsQuery
import tasks.TaskSource
import video.VideoCallController

/**
 * MultiAdapter takes on a different role depending on what it is constructed with, and each test
 * below exercises one of those roles.
 */
@RunWith(RobolectricTestRunner::class)
class MultiAdapterTest {
    private val ctx = RuntimeEnvironment.getApplication()

    /**
     * One call participant. Calls built with the same id join the same session, which is how one
     * Call comes to see another's stream in the tests below.
     */
    private class Call(id: String, connect: Boolean = true) : EventChannel.EventSink {
        val events = ArrayList<Any?>()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()!!
        val call = VideoCallController(activity, OpentokVideoPlatformView(activity))
        val layout = call.opentokVideoPlatformView!!.binding
        val session = Session.Builder(activity, "key", "MultiAdapterTest.$id").build()

        init {
            // Routes every event sent to the Flutter side into events, in order, so tests can
            // compare the full sequence.
            activity.callEventSink = this
            session.setSessionListener(MultiAdapter(call, 0))
            // Passing false lets a test act on the session before it connects, as
            // disconnectedAndError does.
            if (connect) session.connect("t")
        }

        override fun success(event: Any?) { events += event }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
        override fun endOfStream() {}
    }

    @Test fun sessionConnected() {
        val a = Call("c")
        val publisher = a.call.publisher as Publisher
        assertEquals(listOf("loggedIn"), a.events)
        // On connect the publisher is set up at medium resolution and 30 fps, and its view becomes
        // the first child of the publisher container.
        assertEquals("MEDIUM FPS_30", "${publisher.resolution} ${publisher.frameRate}")
        assertSame(publisher.view, a.layout.publisherContainer.getChildAt(0))
    }

    @Test fun streamReceived() {
        val a = Call("r")
        val b = Call("r")
        val subscriber = a.call.subscriber!!
        assertEquals(listOf("loggedIn", "otherUserJoined"), a.events)
        assertSame(b.call.publisher!!.stream, subscriber.stream)
        assertSame(subscriber.view, a.layout.subscriberContainer.getChildAt(0))
        // A third participant must neither replace the first subscriber nor add an event. Only one
        // remote stream is shown at a time.
        Call("r")
        assertSame(subscriber, a.call.subscriber)
        assertEquals(2, a.events.size)
    }

    @Test fun streamDropped() {
        val a = Call("d")
        val b = Call("d")
        // A participant that was never subscribed to leaves without any event. Only losing the
        // subscribed stream emits streamLost and empties the container.
        Call("d").session.disconnect()
        assertEquals(2, a.events.size)
        b.session.disconnect()
        assertEquals("streamLost", a.events.last())
        assertNull(a.call.subscriber)
        assertEquals(0, a.layout.subscriberContainer.childCount)
    }

    @Test fun disconnectedAndError() {
        val a = Call("x", false)
        // Publishing before connecting reports "error" first, and the later connect and disconnect
        // still report loggedIn and loggedOut.
        a.session.publish(Publisher.Builder(a.activity).build())
        a.session.connect("t")
        a.session.disconnect()
        assertEquals(listOf("error", "loggedIn", "loggedOut"), a.events)
    }

    @Test fun locationSettingsRequestParcel() {
        val got = ArrayList<Any?>()
        val service = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                // The descriptor must match the one given to LocationService below, or
                // enforceInterface throws.
                data.enforceInterface("loc")
                got.addAll(listOf(code, data.readInt(), data.readInt(), data.readInt()))
                val callback = data.readStrongBinder()
                got += data.readString()
                // The callback is answered with code 1 and an int 6, which is what the task result
                // is expected to hold.
                return callback.transact(1, Parcel.obtain().apply { writeInt(6) }, null, 0)
            }
        }
        val client = LocationClientImpl(LocationService(service, "loc"))
        val done = TaskSource()
        MultiAdapter(LocationSettingsQuery(100, true), 0).accept(client, done)
        assertEquals(listOf(63, 1, 100, 1, null, 6), got + done.runner.result)
        // A null query is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { MultiAdapter(null, 0).accept(client, done) }
    }

    @Test fun valueMapperAndFlow() {
        // The function is applied once: 2 maps to 3.
        assertEquals(3, MultiAdapter { input: MapInput -> input.value as Int + 1 }.map(MapInput(2)))
        val got = ArrayList<Any?>()
        val plugin = a_2().apply { E(RequestResult(4)) }
        // The assertion right after startCoroutine expects collect to have delivered the value
        // synchronously, with no dispatcher involved.
        suspend { MultiAdapter(plugin, 0).collect { got += it } }.startCoroutine(Continuation(EmptyCoroutineContext) {})
        assertEquals(listOf(RequestResult(4)), got)
    }

    @Test fun contentInfoBuilder() {
        val builder = MultiAdapter(ClipData.newPlainText("l", "t"), 1)
        builder.setFlags(1)
        builder.setLinkUri(Uri.parse("https://example.com"))
        builder.setExtras(Bundle().apply { putString("k", "v") })
        val info = builder.build().compat.getWrapped()
        // The second constructor argument, 1, comes back as the source, and setFlags(1) comes back
        // as the flags.
        assertEquals("1 1 https://example.com v", "${info.source} ${info.flags} ${info.linkUri} ${info.extras!!.getString("k")}")
    }

    @Test fun captureSessionOpenFailure() {
        val session = CaptureSessionController()
        val states = listOf(CancellationException(), RuntimeException(), RuntimeException()).map {
            // Every step starts from OPENING unless the previous failure left RELEASED, in which
            // case it starts from OPENED.
            session.state = if (session.state == RELEASED) OPENED else OPENING
            MultiAdapter(session, 0).onFailure(it)
            session.state
        }
        assertTrue(session.opener.stopped)
        // A CancellationException leaves OPENING alone. A RuntimeException moves OPENING to
        // RELEASED but leaves OPENED unchanged.
        assertEquals(listOf(OPENING, RELEASED, OPENED), states)
    }

    @Test fun cropRect() {
        val view = UCropView(ctx)
        val image = view.u.apply { setPadding(10, 10, 10, 10) }
        image.setImageDrawable(ShapeDrawable().apply { intrinsicWidth = 100; intrinsicHeight = 50 })
        // A 200x100 rectangle over a 100x50 drawable gives a matrix scale of 2. The 10 px padding
        // is subtracted, so the rectangle is stored as 0,0,200,100.
        MultiAdapter(view, 0).applyCropRect(RectF(10f, 10f, 210f, 110f))
        assertEquals(2f, image.P)
        assertEquals(RectF(0f, 0f, 200f, 100f), image.N)
        assertEquals(2f, FloatArray(9).also { image.currentImageMatrix.getValues(it) }[Matrix.MSCALE_X])
    }

    @Test fun backendServiceProvider() {
        val dependency = Dependency()
        val provider = MultiAdapter(ValueRef(dependency), 0)
        assertSame(dependency, (provider.get() as DependentService).dependency)
        // Each get() builds a new service, but all of them share the one dependency.
        assertNotSame(provider.get(), provider.get())
    }

    @Test fun timeSyncLoadCallbacks() {
        val got = ArrayList<Any>()
        val callback = MultiAdapter(TimeSyncCallback(object : TimeSyncCallback.Owner {
            override fun onSynced() { got += "synced" }
            override fun onSyncError(error: IOException) { got += error.cause ?: error }
        }), 0)
        val loadable = object : Loadable {}
        val error = IOException()
        // Load errors are never retried.
        assertSame(LoadScheduler.DONT_RETRY, callback.onLoadError(loadable, 0, 0, error, 1))
        // Completing while TimeSync is not initialized reports an IOException caused by a
        // ConcurrentModificationException. Completing once it is initialized reports onSynced.
        for (synced in listOf(false, true)) {
            TimeSync.initialized = synced
            callback.onLoadCompleted(loadable, 0, 0)
        }
        assertEquals(listOf(error, ConcurrentModificationException::class, "synced"), got.map { if (it is ConcurrentModificationException) it::class else it })
    }

    @Test fun networkResponseRelay() {
        val got = ArrayList<Any?>()
        val relay = MultiAdapter(ResponseHandler { id, ok, _ -> got += "$id $ok" }, 0)
        relay.onResponse("a", 204, null, null, null)
        // A present exception marks the response as failed even with status 200.
        relay.onResponse("b", 200, IOException(), null, null)
        assertEquals(listOf("a true", "b false"), got)
    }

    @Test fun locationSubscriptionCleanup() {
        val got = ArrayList<Any>()
        val api = LocationApi { key, code -> got.addAll(listOf(key, code)) }
        val key = SubscriptionKey()
        val subscription = LocationSubscription(api, SubscriptionHolder(key))
        MultiAdapter(subscription, 0).onConnectionFailed(ConnectionOutcome(8))
        // A holder without a key makes no api call, so got receives the key and code only once.
        MultiAdapter(LocationSubscription(api, SubscriptionHolder(null)), 0).onConnectionFailed(ConnectionOutcome(8))
        assertFalse(subscription.registration.u)
        assertEquals(listOf(key, 2441), got)
    }

    /**
     * ISO_8859_1 maps each char to exactly one byte, so string lengths equal byte counts, which
     * the position assertions rely on.
     */
    private class Input(text: String) : PeekableInput {
        val data = text.toByteArray(Charsets.ISO_8859_1)
        override var peekPosition = 0

        override fun peekFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean) {
            // Short reads throw even when allowEndOfInput is set.
            if (peekPosition + length > data.size) throw EOFException()
            data.copyInto(target, offset, peekPosition, peekPosition + length)
            peekPosition += length
        }

        override fun advancePeek(length: Int, allowEndOfInput: Boolean) { peekPosition += length }
    }

    @Test fun id3TagPeek() {
        val tags = "ID3\u0004\u0000\u0000\u0000\u0000\u0000\u000dTIT2\u0000\u0000\u0000\u0003\u0000\u0000\u0000hi" +
            "ID3\u0004\u0000\u0000\u0000\u0000\u0000\u0000"
        val input = Input("${tags}no tag")
        // Both tags are consumed, but the second one holds no frames, so a single frame is
        // returned. The peek position ends right after the second tag.
        val frame = MultiAdapter(0).peekId3Metadata(input, null)!!.entries.single() as Id3Frame
        assertEquals("TIT2 ${tags.length}", "${frame.id} ${input.peekPosition}")
        val none = Input("no tag here")
        assertNull(MultiAdapter(0).peekId3Metadata(none, null))
        // When no tag is found, the peek position is left at 0.
        assertEquals(0, none.peekPosition)
    }

    @Test fun logLevelRouting() {
        val log = MultiAdapter(LogForwarder(MeasurementRuntime("M")), 0)
        log.logAtLevel(2, "e", listOf(1), true, false)
        log.logAtLevel(5, "w", listOf(1, 2), false, false)
        log.logAtLevel(5, "w", listOf(1, 2, 3), false, true)
        log.logAtLevel(3, "i", listOf(1, 2, 3, 4), false, false)
        // Output is spread over three tags, so the expected list follows tag order rather than
        // call order.
        val logs = listOf("M-service", "M-local", "M").flatMap { tag -> ShadowLog.getLogsForTag(tag).map { "${it.type} ${it.msg}" } }
        // For these calls the arguments follow the message after ": ", comma separated, but the
        // level 3 call logs its message alone.
        assertEquals(listOf("${Log.ERROR} e: 1", "${Log.WARN} w: 1, 2", "${Log.WARN} w: 1, 2, 3", "${Log.INFO} i"), logs)
    }

    @Test fun consentMapAndText() {
        val consent = MultiAdapter(21)
        consent.putSourceForPriority(ConsentType.AD_STORAGE, -30)
        consent.putSourceForPriority(ConsentType.AD_USER_DATA, 0)
        consent.putSource(ConsentType.AD_PERSONALIZATION, ConsentSource.MANIFEST)
        val sources = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
        val copy = MultiAdapter(sources)
        sources[ConsentType.AD_STORAGE] = ConsentSource.TCF
        // The write to sources after constructing copy does not show up in copy's text, so the map
        // is read at construction.
        assertEquals("1t-am 1----", "$consent $copy")
    }

    @Test fun connectivityCheckChannel() {
        val manager = ctx.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, wifi)
        val messenger = DartExecutor()
        MethodChannel(messenger, "c").setMethodCallHandler(MultiAdapter(ConnectivityChecker(manager), 0))
        val got = ArrayList<Any?>()
        for (method in listOf("check", "other")) messenger.dart.send("c", MethodCall(method, null)) { got += it }
        // "check" answers with the transports of the active network. Any other method name is
        // answered with null.
        assertEquals(listOf(listOf(listOf("wifi")), null), got)
    }

    @Test fun toolbarMenuCallbacks() {
        val got = ArrayList<Any>()
        val menu = OptionsMenu()
        val item = RoboMenuItem(1)
        val toolbar = Toolbar(ctx)
        val callback = MultiAdapter(toolbar, 0)
        // With no callback set on the toolbar, selection is not handled and returns false.
        assertFalse(callback.onMenuItemSelected(menu, item))
        toolbar.l0 = object : MenuCallback {
            override fun onMenuItemSelected(menu: OptionsMenu, item: MenuItem) = got.add(item)
            override fun onMenuModeChange(menu: OptionsMenu) { got += "mode" }
        }
        toolbar.mMenuHostHelper.b += a0_2 { got += it }
        assertTrue(callback.onMenuItemSelected(menu, item))
        callback.onMenuModeChange(menu)
        toolbar.u.N = ActionMenuPresenter().apply { overflowShowing = true }
        // While the overflow menu is showing, only the callback receives the mode change, and the
        // host helper listener added above does not.
        callback.onMenuModeChange(menu)
        assertEquals(listOf(item, menu, "mode", "mode"), got)
    }
}

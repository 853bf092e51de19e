package app.webview.pigeon

import android.webkit.WebView
import app.crash.*
import app.events.EventMetadata
import app.util.CrashEvent
import app.webview.*
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class DeferredWebViewTaskTest {
    private val got = ArrayList<Any?>()

    @Test fun doUpdateVisitedHistory() {
        val m = DartExecutor()
        m.dart.setMessageHandler("dev.flutter.pigeon.webview_flutter_android.WebViewClient.doUpdateVisitedHistory") { msg, _ -> got.add(msg) }
        val mgr = InstanceManager(PigeonApi(PigeonRegistrar(m)))
        val w = WebView(RuntimeEnvironment.getApplication())
        // Kind 0 sends [manager, view, url, flag] on the doUpdateVisitedHistory channel.
        DeferredWebViewTask(0, mgr, w, "u", true).run()
        assertEquals(listOf(listOf(mgr, w, "u", true)), got)
    }

    @Test fun persistNonFatalEvent() {
        val s = EventStore()
        val e = CrashEvent()
        // Kind 1 stores the event under its session id, together with the flag.
        DeferredWebViewTask(1, DiskWriter(s), e, EventMetadata("s1", 0, mapOf()), false).run()
        assertEquals(mapOf("s1" to listOf(e to false)), s.events)
    }

    @Test fun methodChannelResult() {
        val r = object : MethodChannel.Result {
            override fun success(v: Any?) { got.add(v) }
            override fun error(c: String, m: String?, d: Any?) { got.add("$c:$m") }
            override fun notImplemented() { got.add("none") }
        }
        val e = Exception("boom")
        // A false flag gives notImplemented even with an error; otherwise an error is reported as
        // code "exception", else success with "d".
        for ((ok, ex) in listOf(false to e, true to e, true to null)) DeferredWebViewTask(ok, r, ex, "d").run()
        assertEquals(listOf("none", "exception:boom", "d"), got)
    }
}

package app.webview.pigeon

import android.webkit.WebView
import app.webview.*
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class WebViewErrorNotifierTest {
    @Test fun onReceivedError() {
        val m = DartExecutor()
        val got = ArrayList<Any?>()
        m.dart.setMessageHandler("dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedError") { msg, _ -> got.add(msg) }
        val mgr = InstanceManager(PigeonApi(PigeonRegistrar(m)))
        val w = WebView(RuntimeEnvironment.getApplication())
        WebViewErrorNotifier(mgr, w, -2, "lookup", "u").run()
        // Exactly one message is expected, holding the arguments in order, with the error code
        // arriving as a Long.
        assertEquals(listOf(listOf(mgr, w, -2L, "lookup", "u")), got)
    }
}

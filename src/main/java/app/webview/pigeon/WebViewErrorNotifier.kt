/*
 * Forwards a WebView load error to Flutter. When run, it builds the onReceivedError message
 * channel from the instance manager's registrar and sends the instance manager, the view, the
 * error code, the description and the failing URL as one positional list.
 */
package app.webview.pigeon

import android.webkit.WebView
import app.functions.PigeonReply
import app.webview.ReplyForwarder as ChannelReplyHandler
import io.flutter.plugin.common.BasicMessageChannel

class WebViewErrorNotifier(
    val instanceManager: InstanceManager,
    val webView: WebView,
    val errorCode: Int,
    val description: String,
    val failingUrl: String,
) : Runnable {
    override fun run() {
        val callback = PigeonReply(5)
        val api = instanceManager.webViewFlutterApis
        val registrar = api.registrar
        val codec = registrar.codec
        val channel = BasicMessageChannel<Any?>(
            registrar.binaryMessenger,
            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedError",
            codec,
        )
        // errorCode is widened to Long before sending, so an error code of -2 goes out as -2L.
        channel.send(
            listOf(instanceManager, webView, errorCode.toLong(), description, failingUrl),
            ChannelReplyHandler(10, callback),
        )
    }
}

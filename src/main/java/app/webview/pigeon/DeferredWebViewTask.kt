/*
 * Runs one of three unrelated jobs, chosen by taskType, and reuses the four generic fields with a
 * different meaning for each job. Type 0 sends a doUpdateVisitedHistory message to Flutter over a
 * BasicMessageChannel built from the instance manager's registrar. Type 1 persists an event
 * through the disk writer's event store. Every other type completes a MethodChannel.Result.
 */
package app.webview.pigeon

import android.util.Log
import android.webkit.WebView
import app.crash.DiskWriter
import app.events.EventMetadata
import app.functions.PigeonReply
import app.util.CrashEvent
import app.webview.ReplyForwarder as ChannelReplyHandler
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodChannel
import java.io.Serializable

class DeferredWebViewTask(
    val taskType: Int,
    val target: Any?,
    val webView: Any?,
    val host: Any?,
    val realm: Boolean,
) : Runnable {

    /**
     * Maps the arguments onto the generic fields: result goes to target, exception to webView,
     * data to host and handled to realm. The value 2 sends run into its else branch.
     */
    constructor(handled: Boolean, result: MethodChannel.Result, exception: Exception?, data: Serializable?) :
            this(2, result, exception, data, handled)

    override fun run() {
        when (taskType) {
            0 -> {
                // doUpdateVisitedHistory path
                val callback = PigeonReply(5)
                // These casts fail with ClassCastException only when run executes, so fields that
                // do not match the type are not caught at construction.
                val target = target as InstanceManager
                val api = target.webViewFlutterApis
                val webView = webView as WebView
                val host = host as String
                val registrar = api.registrar
                val codec = registrar.codec
                val channel = BasicMessageChannel<Any?>(
                    registrar.binaryMessenger,
                    "dev.flutter.pigeon.webview_flutter_android.WebViewClient.doUpdateVisitedHistory",
                    codec,
                )
                // The receiving side reads the payload by position: target, webView, host, then
                // the realm flag last.
                channel.send(listOf(target, webView, host, realm), ChannelReplyHandler(1, callback))
            }
            1 -> {
                // disk worker path (non-fatal event write)
                val diskWriter = target as DiskWriter
                // This line is written only when debug logging is enabled for that tag.
                if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                    Log.d("FirebaseCrashlytics", "disk worker: log non-fatal event to persistence", null)
                }
                // host must be EventMetadata here, and webView may be null or a CrashEvent.
                val sessionId = (host as EventMetadata).sessionId
                diskWriter.eventStore.persistEvent(webView as CrashEvent?, sessionId, realm)
            }
            else -> {
                // method channel result callback path
                val result = target as MethodChannel.Result
                // When realm is false the call is notImplemented, whatever the exception or data.
                // For example, realm true, webView null and host "x" gives success("x").
                if (!realm) {
                    result.notImplemented()
                } else {
                    val err = webView as Exception?
                    if (err != null) {
                        // The trace is printed before the error reply, which uses the code
                        // "exception", the exception's message and null details.
                        err.printStackTrace()
                        result.error("exception", err.message, null)
                    } else {
                        result.success(host as Serializable?)
                    }
                }
            }
        }
    }
}

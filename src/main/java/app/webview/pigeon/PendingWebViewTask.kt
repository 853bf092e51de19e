/*
 * Runs one of four jobs, chosen by taskType, over five generic fields whose meaning changes with
 * the type. Types 0 and 1 forward a login request or an HTTP auth request to Flutter over pigeon
 * message channels. Type 2 resubscribes a WebViewHolder to its source. Any other type flushes and
 * releases an AudioTrack, then decrements a shared counter under a lock and shuts down the release
 * executor when the counter reaches zero.
 */
package app.webview.pigeon

import android.media.AudioTrack
import android.os.Handler
import android.webkit.HttpAuthHandler
import android.webkit.WebView
import app.audio.AudioExecutorRegistry
import app.audioout.TrackConfig
import app.callbacks.StreamEvent
import app.components.SubscriptionConsumer
import app.components.WebViewHolder
import app.core.Payload
import app.core.SourceHandle
import app.functions.PigeonReply
import app.renderers.RendererListener
import app.registry.ComponentRegistry
import app.sync.ResourceReleaser
import app.tasks.DispatchTask
import app.webview.ReplyForwarder as ChannelReplyHandler
import io.flutter.plugin.common.BasicMessageChannel
import java.util.Objects

class PendingWebViewTask(
    val target: Any?,
    val webView: Any?,
    val host: Any?,
    val realm: Any?,
    val handler: Any?,
    val taskType: Int,
) : Runnable {

    /**
     * The argument order differs from the field order: host and realm go into the third and fourth
     * fields and handler into the fifth, and taskType is fixed at 1.
     */
    constructor(
        mgr: InstanceManager, webView: WebView, handler: HttpAuthHandler, host: String, realm: String,
    ) : this(mgr, webView, host, realm, handler, 1)

    override fun run() {
        when (taskType) {
            0 -> {
                // onReceivedLoginRequest path
                val callback = PigeonReply(5)
                val target = target as InstanceManager
                val api = target.webViewFlutterApis
                val webView = webView as WebView
                val host = host as String
                // Here realm may be null, but host and the value kept in the handler field must be
                // strings.
                val realm = realm as String?
                val args = handler as String
                val registrar = api.registrar
                val codec = registrar.codec
                // The payload order is target, webView, host, realm, args.
                BasicMessageChannel<Any?>(
                    registrar.binaryMessenger,
                    "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedLoginRequest",
                    codec,
                ).send(listOf(target, webView, host, realm, args), ChannelReplyHandler(4, callback))
            }
            1 -> {
                // onReceivedHttpAuthRequest path
                val callback = PigeonReply(5)
                val target = target as InstanceManager
                val api = target.webViewFlutterApis
                val webView = webView as WebView
                val handler = handler as HttpAuthHandler
                val host = host as String
                val realm = realm as String
                val registrar = api.registrar
                val codec = registrar.codec
                // Unlike type 0, this payload puts the auth handler before host and realm.
                BasicMessageChannel<Any?>(
                    registrar.binaryMessenger,
                    "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpAuthRequest",
                    codec,
                ).send(listOf(target, webView, handler, host, realm), ChannelReplyHandler(11, callback))
            }
            2 -> {
                // resubscribes the holder only while the given source is still its current one
                val target = target as WebViewHolder
                val current = target.currentSource()
                val host = host as SourceHandle?
                if (host === current) {
                    target.subscription = (webView as StreamEvent).subscribe(host, true)
                    val consumer = (realm as ComponentRegistry)
                        .retrieve(ComponentRegistry.SUBSCRIPTION_CONSUMER) as SubscriptionConsumer?
                    Objects.requireNonNull(consumer)
                    consumer!!.accept(target.subscription, handler as Payload?)
                    // Listeners are notified only after the consumer has received the new
                    // subscription.
                    target.notifyChanged()
                }
            }
            else -> {
                // audio track release path
                val audioTrack = target as AudioTrack
                val rendererListener = webView as RendererListener?
                val eventHandler = host as Handler?
                val trackConfig = realm as TrackConfig?
                val releaser = handler as ResourceReleaser?
                try {
                    // The finally block runs even if flush or release throws, so the counter is
                    // still decremented.
                    audioTrack.flush()
                    audioTrack.release()
                } finally {
                    // The callback is only posted while the handler's looper thread is alive. When
                    // a session is present, the handler must be non-null or this throws.
                    if (rendererListener != null && eventHandler!!.looper.thread.isAlive) {
                        eventHandler.post(DispatchTask(rendererListener, 20, trackConfig))
                    }
                    // releaser must be non-null and is released before the counter changes.
                    releaser!!.release()
                    // With the count at 2, one release leaves 1 and the executor keeps running.
                    // With the count at 1, the release brings it to 0, shuts the executor down and
                    // clears the field to null.
                    synchronized(AudioExecutorRegistry.releaseLock) {
                        AudioExecutorRegistry.pendingReleaseCount--
                        if (AudioExecutorRegistry.pendingReleaseCount == 0) {
                            AudioExecutorRegistry.releaseExecutor!!.shutdown()
                            AudioExecutorRegistry.releaseExecutor = null
                        }
                    }
                }
            }
        }
    }
}

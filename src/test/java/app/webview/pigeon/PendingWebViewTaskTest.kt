package app.webview.pigeon

import android.media.AudioTrack
import android.os.*
import android.webkit.*
import app.analytics.*
import app.audio.AudioExecutorRegistry as R
import app.audioout.*
import app.callbacks.StreamEvent
import app.components.*
import app.core.*
import app.registry.ComponentRegistry
import app.renderers.RendererListener
import app.sync.ResourceReleaser
import app.webview.*
import io.flutter.embedding.engine.dart.DartExecutor
import java.util.concurrent.Executors
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PendingWebViewTaskTest {
    private val got = ArrayList<Any?>()
    private val m = DartExecutor()
    private val mgr = InstanceManager(PigeonApi(PigeonRegistrar(m)))
    private val w = WebView(RuntimeEnvironment.getApplication())

    private fun on(e: String) = m.dart.setMessageHandler("dev.flutter.pigeon.webview_flutter_android.WebViewClient.$e") { msg, _ -> got.add(msg) }

    @Test fun onReceivedLoginRequest() {
        on("onReceivedLoginRequest")
        // A null argument is sent as null in the message.
        PendingWebViewTask(mgr, w, "realm", null, "args", 0).run()
        assertEquals(listOf(listOf(mgr, w, "realm", null, "args")), got)
    }

    @Test fun onReceivedHttpAuthRequest() {
        on("onReceivedHttpAuthRequest")
        val h = HttpAuthHandler()
        PendingWebViewTask(mgr, w, h, "host", "realm").run()
        assertEquals(listOf(listOf(mgr, w, h, "host", "realm")), got)
    }

    @Test fun resubscribeHolder() {
        val src = SourceHandle()
        val holder = WebViewHolder(src) { got.add("changed") }
        val stream = object : StreamEvent { override fun subscribe(source: SourceHandle?, active: Boolean) = active }
        val reg = ComponentRegistry(mapOf(ComponentRegistry.SUBSCRIPTION_CONSUMER to SubscriptionConsumer { s, p -> got.addAll(listOf(s, p)) }))
        // Only the holder's own source fires the change callback; the consumer gets (true, null)
        // and the holder keeps subscription true.
        for (s in listOf(SourceHandle(), src)) PendingWebViewTask(holder, stream, s, reg, null, 2).run()
        assertEquals(listOf(true, null, "changed", true), got + holder.subscription)
    }

    @Test fun releaseAudioTrack() {
        val exec = Executors.newSingleThreadExecutor()
        // With a count of 2, the executor shuts down and is cleared after the second release.
        R.pendingReleaseCount = 2
        R.releaseExecutor = exec
        val cfg = TrackConfig()
        val main = Handler(Looper.getMainLooper())
        val player = AudioPlayer(AnalyticsCollector(QueueTracker()).apply {
            listeners.add(object : AnalyticsListener { override fun onAudioTrackReleased(t: EventTime, c: TrackConfig) { got.add(c) } })
        })
        val session = RendererListener(AudioRenderer(EventDispatcher(main, player.ComponentListener())))
        repeat(2) {
            assertFalse(exec.isShutdown)
            // Releases run on the executor, but the analytics callback is posted to the main
            // looper.
            PendingWebViewTask(AudioTrack(3, 8000, 4, 2, 64, 1), session, main, cfg, ResourceReleaser { got.add("freed") }, 3).run()
        }
        shadowOf(main.looper).idle()
        // Listener callbacks wait for the idled main looper, so both "freed" entries come first.
        assertEquals(listOf("freed", "freed", cfg, cfg), got)
        assertTrue(exec.isShutdown && R.releaseExecutor == null)
    }
}

package com.vFairs.mobileApp

import android.content.Context
import android.os.Bundle
import app.camera.support.CameraUtils
import android.content.Intent
import android.net.ConnectivityManager
import app.camera.core.MultiRoleHolder
import app.camera.view.PreviewViewFactory
import app.support.MultiAdapter
import app.videocall.VideoCallDispatcher
import connectivity.ConnectivityChecker
import handles.MultiRoleHandle
import handles.ShareResultManager
import events.CallEvent
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformViewFactory
import platform.OpentokVideoPlatformView
import video.VideoCallController

/**
 * Hosts the Flutter UI and wires the native video call, share, connectivity and preview channels
 * to it.
 */
class MainActivity : FlutterActivity() {
    /** Sink of the call-event channel while Dart listens to it. */
    var callEventSink: EventChannel.EventSink? = null

    /**
     * Set in configureFlutterEngine; null before then.
     */
    var videoSession: VideoCallController? = null

    private val shareResults = ShareResultManager()

    /** Sends the event's name to Dart through [sink], on the UI thread. */
    fun notifyCallEvent(event: CallEvent, sink: EventChannel.EventSink?) {
        // EventSink calls must be made on the main thread; a null sink drops the event.
        runOnUiThread { sink?.success(event.name) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, since that attaches the engine and runs
        // configureFlutterEngine.
        CameraUtils.appContext = applicationContext
        super.onCreate(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        shareResults.onActivityResult(requestCode)
    }

    /**
     * Sets up the video call (its method channel, its event channel and its platform view), the
     * share and connectivity channels and the preview views.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // The engine's Dart executor is the binary messenger for every channel here.
        val messenger = flutterEngine.dartExecutor
        MethodChannel(messenger, SHARE_CHANNEL).setMethodCallHandler(MultiRoleHolder(MultiRoleHandle(this), shareResults))
        // The !! throws if the system gives no ConnectivityManager.
        val connectivity = ConnectivityChecker(getSystemService(ConnectivityManager::class.java)!!)
        MethodChannel(messenger, CONNECTIVITY_CHANNEL).setMethodCallHandler(MultiAdapter(connectivity, 0))
        val views = flutterEngine.platformViewsController.registry
        // Both view types use the same factory class, told apart by kind 0 or 1.
        views.registerViewFactory(PREVIEW_VIEW_TYPE, PreviewViewFactory(messenger, 0))
        views.registerViewFactory(EMBEDDED_VIEW_TYPE, PreviewViewFactory(messenger, 1))
        val call = VideoCallController(this, null)
        // The view factory below captures this same controller.
        videoSession = call
        MethodChannel(flutterEngine.dartExecutor, VIDEO_CALL_CHANNEL).setMethodCallHandler(VideoCallDispatcher(this, 0))
        EventChannel(flutterEngine.dartExecutor, CALL_EVENTS_CHANNEL).setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                // Replaced on each new listen and cleared on cancel, so no events go to a closed
                // stream.
                callEventSink = events
            }

            override fun onCancel(arguments: Any?) {
                callEventSink = null
            }
        })
        flutterEngine.platformViewsController.registry.registerViewFactory(VIDEO_VIEW_TYPE, object : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
            override fun create(context: Context?, viewId: Int, args: Any?) =
                OpentokVideoPlatformView(context!!).also { call.opentokVideoPlatformView = it }
        })
    }

    companion object {
        /**
         * Channel and view type names must match the Dart side exactly; renaming one breaks that
         * link.
         */
        const val VIDEO_CALL_CHANNEL = "com.vFairs.mobileApp/videoCall"
        const val CALL_EVENTS_CHANNEL = "com.vFairs.mobileApp/callEvents"
        const val VIDEO_VIEW_TYPE = "opentok-video-view"
        const val SHARE_CHANNEL = "dev.fluttercommunity.plus/share"
        const val CONNECTIVITY_CHANNEL = "dev.fluttercommunity.plus/connectivity"
        const val PREVIEW_VIEW_TYPE = "com.vFairs.mobileApp/preview"
        const val EMBEDDED_VIEW_TYPE = "com.vFairs.mobileApp/embedded"
    }
}

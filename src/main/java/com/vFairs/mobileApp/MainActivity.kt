package com.vFairs.mobileApp

import android.content.Context
import android.os.Bundle
import app.camera.support.CameraUtils
import app.videocall.VideoCallDispatcher
import events.CallEvent
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformViewFactory
import platform.OpentokVideoPlatformView
import video.VideoCallController

class MainActivity : FlutterActivity() {
    /** Sink of the call-event channel while Dart listens to it. */
    var callEventSink: EventChannel.EventSink? = null

    var videoSession: VideoCallController? = null

    /** Sends the event's name to Dart through [sink], on the UI thread. */
    fun notifyCallEvent(event: CallEvent, sink: EventChannel.EventSink?) {
        runOnUiThread { sink?.success(event.name) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        CameraUtils.appContext = applicationContext
        super.onCreate(savedInstanceState)
    }

    /** Sets up the video call: its method channel, its event channel and its platform view. */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        val call = VideoCallController(this, null)
        videoSession = call
        MethodChannel(flutterEngine.dartExecutor, VIDEO_CALL_CHANNEL).setMethodCallHandler(VideoCallDispatcher(this, 0))
        EventChannel(flutterEngine.dartExecutor, CALL_EVENTS_CHANNEL).setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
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
        const val VIDEO_CALL_CHANNEL = "com.vFairs.mobileApp/videoCall"
        const val CALL_EVENTS_CHANNEL = "com.vFairs.mobileApp/callEvents"
        const val VIDEO_VIEW_TYPE = "opentok-video-view"
    }
}

package com.vFairs.mobileApp

import events.CallEvent
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.EventChannel

class MainActivity : FlutterActivity() {
    /** Sink of the call-event channel while Dart listens to it. */
    var callEventSink: EventChannel.EventSink? = null

    /** Sends the event's name to Dart through [sink], on the UI thread. */
    fun notifyCallEvent(event: CallEvent, sink: EventChannel.EventSink?) {
        runOnUiThread { sink?.success(event.name) }
    }
}

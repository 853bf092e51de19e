// Stand-in for firebase_messaging's background executor: the background isolate's channel; v is set once Dart says it is ready.
package io.flutter.plugins.firebase.messaging

import android.content.Intent
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

class FlutterFirebaseMessagingBackgroundExecutor {
    @JvmField val v = AtomicBoolean()

    /** The background engine's messenger; its dart end is the background isolate. */
    @JvmField val messenger = DartExecutor()
    private val channel = MethodChannel(messenger, "plugins.flutter.io/firebase_messaging_background")

    init {
        channel.setMethodCallHandler { call, result ->
            if (call.method != "MessagingBackground#initialized") return@setMethodCallHandler result.notImplemented()
            v.set(true)
            FlutterFirebaseMessagingBackgroundService.onInitialized()
            result.success(true)
        }
    }

    /** Hands the message to the Dart handler; [latch] counts down once Dart has answered. */
    fun executeDartCallbackInBackgroundIsolate(intent: Intent, latch: CountDownLatch?) {
        val extras = intent.extras?.let { b -> b.keySet().associateWith { b.getString(it) } }
        // Unlike the plug-in, no user callback handle is sent, and the message is the raw string
        // extras.
        channel.invokeMethod("MessagingBackground#onMessage", mapOf("message" to extras), object : MethodChannel.Result {
            override fun success(result: Any?) = done()
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = done()
            override fun notImplemented() = done()
            fun done() { latch?.countDown() }
        })
    }
}

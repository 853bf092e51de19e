package com.vFairs.mobileApp

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentSender
import android.os.Looper.getMainLooper
import io.flutter.plugin.common.MethodCall
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Starts MainActivity as the device does and plays its Dart side. */
class DartSide(onEvent: (Any?) -> Unit = {}) {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()!!
    private val dart = activity.flutterEngine!!.dartExecutor.dart

    init {
        dart.setMessageHandler(MainActivity.CALL_EVENTS_CHANNEL) { event, _ -> onEvent((event as List<*>)[0]) }
        // The handler is set before "listen" is sent, so an event sent straight away already has a
        // handler.
        dart.send(MainActivity.CALL_EVENTS_CHANNEL, MethodCall("listen", null), null)
        // Platform view 0 of the video type is created before any call.
        dart.send("flutter/platform_views", MethodCall("create", mapOf("id" to 0, "viewType" to MainActivity.VIDEO_VIEW_TYPE)), null)
    }

    // A reply comes back from call only if it arrives before send returns. A later reply reaches
    // only [onReply].
    fun call(method: String, args: Map<String, Any> = mapOf(), channel: String = MainActivity.VIDEO_CALL_CHANNEL, onReply: (Any?) -> Unit = {}): Any? {
        var reply: Any? = null
        dart.send(channel, MethodCall(method, args)) { reply = it; onReply(it) }
        return reply
    }

    /** The user picks [target] in the share sheet the app opened, which the chooser reports, and the sheet closes. */
    @Suppress("DEPRECATION")
    fun closeShareSheet(target: ComponentName = ComponentName("org.example.mail", "org.example.mail.Compose")) {
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        val sender = chooser.getParcelableExtra<IntentSender>(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER)!!
        // The chooser is told the chosen component, and the looper is idled so that report lands
        // before the activity result. The share reply can then carry [target].
        sender.sendIntent(activity, 0, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, target), null, null)
        shadowOf(getMainLooper()).idle()
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null)
    }
}

@RunWith(RobolectricTestRunner::class)
class Launcher {
    /**
     * A method not listed here goes to the video call channel.
     */
    private val channels = mapOf("share" to MainActivity.SHARE_CHANNEL, "shareUri" to MainActivity.SHARE_CHANNEL, "shareFiles" to MainActivity.SHARE_CHANNEL, "check" to MainActivity.CONNECTIVITY_CHANNEL)

    @Test fun start() {
        val app = DartSide { println("event: $it") }
        // Setting the "peer" property makes a second app join session [peer] first, so the calls
        // below find a peer already there.
        System.getProperty("peer")?.let { DartSide().call("initSession", mapOf("apiKey" to "k", "sessionId" to it, "token" to "t")) }
        // Calls are separated by ';', words by whitespace, and arguments take the form key=value.
        for (call in System.getProperty("calls", "share text=hi; check; initSession apiKey=k sessionId=s token=t; endCall").split(';').map { it.trim() }) {
            val words = call.split(Regex("\\s+"))
            println("call: $call")
            // Values of paths and mimeTypes split at commas ("paths=a,b" gives ["a", "b"]). "true"
            // and "false" become Booleans, and any other value stays a String.
            val args = words.drop(1).associate { it.substringBefore('=') to it.substringAfter('=').let { v ->
                if (it.startsWith("paths=") || it.startsWith("mimeTypes=")) v.split(',') else v.toBooleanStrictOrNull() ?: v } }
            app.call(words[0], args, channels[words[0]] ?: MainActivity.VIDEO_CALL_CHANNEL) { reply ->
                val shown = (reply as List<*>?)?.joinToString(" ") { if (it is String) "\"$it\"" else "$it" }
                // A reply list of size 1 means success. Any other size holds the error's fields.
                println("reply: " + when (reply?.size) { null -> "notImplemented"; 1 -> "success $shown"; else -> "error $shown" })
            }
            // A share sheet opened by the call is closed at once, so the call gets its reply
            // before the next one.
            if (shadowOf(app.activity).peekNextStartedActivityForResult() != null) println("share sheet closed").also { app.closeShareSheet() }
        }
    }
}

package com.vFairs.mobileApp

import io.flutter.plugin.common.MethodCall
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Starts MainActivity as the device does and plays its Dart side. */
class DartSide(onEvent: (Any?) -> Unit = {}) {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()!!
    private val dart = activity.flutterEngine!!.dartExecutor.dart

    init {
        dart.setMessageHandler(MainActivity.CALL_EVENTS_CHANNEL) { event, _ -> onEvent((event as List<*>)[0]) }
        dart.send(MainActivity.CALL_EVENTS_CHANNEL, MethodCall("listen", null), null)
        dart.send("flutter/platform_views", MethodCall("create", mapOf("id" to 0, "viewType" to MainActivity.VIDEO_VIEW_TYPE)), null)
    }

    fun call(method: String, args: Map<String, Any> = mapOf()): Any? {
        var reply: Any? = null
        dart.send(MainActivity.VIDEO_CALL_CHANNEL, MethodCall(method, args)) { reply = it }
        return reply
    }
}

@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test fun start() {
        val app = DartSide { println("event: $it") }
        System.getProperty("peer")?.let { DartSide().call("initSession", mapOf("apiKey" to "k", "sessionId" to it, "token" to "t")) }
        for (call in System.getProperty("calls", "initSession apiKey=k sessionId=s token=t; endCall").split(';').map { it.trim() }) {
            val words = call.split(Regex("\\s+"))
            println("call: $call")
            val reply = app.call(words[0], words.drop(1).associate { it.substringBefore('=') to it.substringAfter('=').let { v -> v.toBooleanStrictOrNull() ?: v } }) as List<*>?
            val shown = reply?.joinToString(" ") { if (it is String) "\"$it\"" else "$it" }
            println("reply: " + when (reply?.size) { null -> "notImplemented"; 1 -> "success $shown"; else -> "error $shown" })
        }
    }
}

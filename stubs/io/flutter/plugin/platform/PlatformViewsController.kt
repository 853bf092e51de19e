// Stand-in for Flutter's platform-views controller: factories by view type; Dart's "create" and
// "dispose" on the flutter/platform_views channel make and drop views.
package io.flutter.plugin.platform

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

fun interface PlatformViewRegistry {
    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean
}

class PlatformViewsController(context: Context, messenger: BinaryMessenger) {
    private val factories = HashMap<String, PlatformViewFactory>()
    val views = HashMap<Int, PlatformView>()
    val registry = PlatformViewRegistry { type, factory -> factories.putIfAbsent(type, factory) == null }

    init {
        MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler { call, result ->
            when (call.method) {
                "create" -> {
                    val id = call.argument<Int>("id")!!
                    // A reused id replaces its view here without disposing it; Flutter rejects an
                    // id already in use.
                    views[id] = factories.getValue(call.argument("viewType")!!).create(context, id, call.argument("params"))
                    result.success(id)
                }
                "dispose" -> result.success(views.remove(call.argument<Int>("id"))?.dispose())
                else -> result.notImplemented()
            }
        }
    }
}

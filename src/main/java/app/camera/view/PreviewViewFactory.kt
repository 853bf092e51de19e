/*
 * Creates the Flutter platform view for a given view id, choosing the kind from the viewType fixed
 * at construction; creation arguments are decoded with the standard message codec.
 */
package app.camera.view

import android.content.Context
import embedded.EmbeddedPlatformView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class PreviewViewFactory(
    val messenger: BinaryMessenger,
    val viewType: Int
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        // Type 0 accepts a possibly null context and nullable map args. Any other type requires a
        // non-null context and casts args to HashMap, throwing if either is missing or of the
        // wrong type.
        return when (viewType) {
            0 ->
                PreviewPlatformView(
                    context,
                    messenger,
                    viewId,
                    args as Map<String?, Any?>?
                )
            else -> {
                val map = args as HashMap<String, Any>
                requireNotNull(context)
                EmbeddedPlatformView(
                    context,
                    messenger,
                    viewId,
                    map
                )
            }
        }
    }
}

// Stand-in for Flutter's PlatformViewFactory: makes the views of one view type.
package io.flutter.plugin.platform

import android.content.Context
import io.flutter.plugin.common.MessageCodec

abstract class PlatformViewFactory(val createArgsCodec: MessageCodec<Any?>) {
    abstract fun create(context: Context?, viewId: Int, args: Any?): PlatformView
}

package app.webview

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

/** Gives the messenger and codec of the pigeon channels to Dart. */
class PigeonRegistrar(val binaryMessenger: BinaryMessenger) {
    /**
     * StandardMessageCodec handles null, numbers, strings, lists and maps.
     */
    val codec: MessageCodec<Any?> = StandardMessageCodec.INSTANCE
}

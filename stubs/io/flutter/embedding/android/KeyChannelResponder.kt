// Stand-in for Flutter's KeyChannelResponder (its obfuscated answer hook): passes the framework's answer on.
package io.flutter.embedding.android

class KeyChannelResponder {
    companion object {
        @JvmStatic
        fun a(callback: KeyboardManager.Responder.OnKeyEventHandledCallback, handled: Boolean) =
            callback.onKeyEventHandled(handled)
    }
}

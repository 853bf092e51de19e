// Stand-in for Flutter's EventChannel: "listen" and "cancel" calls come in as method calls; each
// event goes out on the same channel name as listOf(event) (listOf(code, message, details) for an
// error, null at the end of the stream).
package io.flutter.plugin.common

class EventChannel(private val messenger: BinaryMessenger, private val name: String) {
    interface EventSink {
        fun success(event: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun endOfStream()
    }

    interface StreamHandler {
        fun onListen(arguments: Any?, events: EventSink?)

        fun onCancel(arguments: Any?)
    }

    fun setStreamHandler(handler: StreamHandler?) =
        MethodChannel(messenger, name).setMethodCallHandler(handler?.let {
            MethodChannel.MethodCallHandler { call, result ->
                if (call.method == "listen") it.onListen(call.arguments, object : EventSink {
                    override fun success(event: Any?) = messenger.send(name, listOf(event), null)

                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                        messenger.send(name, listOf(errorCode, errorMessage, errorDetails), null)

                    override fun endOfStream() = messenger.send(name, null, null)
                }) else it.onCancel(call.arguments)
                result.success(null)
            }
        })
}

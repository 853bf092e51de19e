// Stand-in for Flutter's MethodChannel. A reply is listOf(value) on success, listOf(code, message,
// details) on error (a handler's RuntimeException too), and null when the method is not implemented.
package io.flutter.plugin.common

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    interface Result {
        fun success(result: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) =
        messenger.setMessageHandler(name, handler?.let {
            BinaryMessenger.BinaryMessageHandler { message, reply ->
                val result = object : Result {
                    override fun success(result: Any?) = reply.reply(listOf(result))

                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                        reply.reply(listOf(errorCode, errorMessage, errorDetails))

                    override fun notImplemented() = reply.reply(null)
                }
                try {
                    it.onMethodCall(message as MethodCall, result)
                } catch (e: RuntimeException) {
                    result.error("error", e.message, null)
                }
            }
        })

    @JvmOverloads
    fun invokeMethod(method: String, arguments: Any?, callback: Result? = null) =
        messenger.send(name, MethodCall(method, arguments), BinaryMessenger.BinaryReply { reply ->
            val envelope = reply as List<*>?
            when (envelope?.size) {
                null -> callback?.notImplemented()
                1 -> callback?.success(envelope[0])
                else -> callback?.error(envelope[0] as String, envelope[1] as String?, envelope[2])
            }
        })
}

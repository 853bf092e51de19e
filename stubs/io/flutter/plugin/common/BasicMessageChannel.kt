// Stand-in for Flutter's BasicMessageChannel: a named channel on the in-process messenger.
package io.flutter.plugin.common

@Suppress("UNCHECKED_CAST")
class BasicMessageChannel<T>(
    private val messenger: BinaryMessenger,
    private val name: String,
    val codec: MessageCodec<T>,
) {
    fun interface MessageHandler<T> {
        fun onMessage(message: T?, reply: Reply<T>)
    }

    fun interface Reply<T> {
        fun reply(reply: T?)
    }

    @JvmOverloads
    fun send(message: T?, callback: Reply<T>? = null) =
        messenger.send(name, message, callback?.let { BinaryMessenger.BinaryReply { r -> it.reply(r as T?) } })

    fun setMessageHandler(handler: MessageHandler<T>?) =
        messenger.setMessageHandler(name, handler?.let {
            BinaryMessenger.BinaryMessageHandler { message, reply -> it.onMessage(message as T?) { r -> reply.reply(r) } }
        })
}

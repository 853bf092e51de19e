package pigeon

import io.flutter.plugin.common.BasicMessageChannel

/** Serves one pigeon channel: [call] runs the api method that [index] picks; replies [result] or [code, message, details]. */
abstract class IndexedHandler(protected val index: Int) : BasicMessageChannel.MessageHandler<Any?> {
    abstract fun call(args: List<Any?>): Any?

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) = reply.reply(
        try {
            // A non-list message counts as no arguments; a Unit result becomes null, so void
            // methods reply [null].
            listOf(call(message as? List<Any?> ?: emptyList()).takeUnless { it == Unit })
        } catch (e: Exception) {
            // Any Exception becomes an error reply instead of escaping onMessage.
            listOf(e.javaClass.simpleName, e.message, null)
        },
    )
}

package app.webview

import app.functions.PigeonReply
import io.flutter.plugin.common.BasicMessageChannel

/** Hands Dart's reply on a pigeon channel (kind: the channel, e.g. 3 JavaScriptChannel.postMessage, 1/4/6/7/10/11 WebViewClient events) to its callback: a list of one is success, [code, message, details] an error, none a lost connection. */
class ReplyForwarder(val kind: Int, private val callback: PigeonReply) : BasicMessageChannel.Reply<Any?> {
    /**
     * A list of 0 or 1 entries is success; an error list needs at least two entries, since
     * reply[1] is read; a non-list reply means no connection.
     */
    override fun reply(reply: Any?) = callback(
        if (reply is List<*> && reply.size <= 1) Result.success(Unit)
        else Result.failure(IllegalStateException(if (reply is List<*>) "${reply[0]}: ${reply[1]}" else "Unable to establish connection on channel."))
    )
}

// Stand-in for the Flutter engine's messenger: an in-process pair of ends. What one end sends
// reaches the handler registered under that channel name on the other end: the app uses this end,
// the Dart side (tests, the launcher) uses `dart`.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger
import java.util.concurrent.ConcurrentHashMap

class DartExecutor private constructor(peer: DartExecutor?) : BinaryMessenger {
    constructor() : this(null)

    private val handlers = ConcurrentHashMap<String, BinaryMessenger.BinaryMessageHandler>()

    val dart: DartExecutor = peer ?: DartExecutor(this)

    override fun send(channel: String, message: Any?, callback: BinaryMessenger.BinaryReply?) {
        val handler = dart.handlers[channel]
        // The handler runs at once on the sender's thread here; Flutter delivers channel messages
        // asynchronously.
        if (handler == null) callback?.reply(null) else handler.onMessage(message) { callback?.reply(it) }
    }

    override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }
}

// Stand-in for OpenTok's Session and service, in process: connected sessions with one session id see each other's streams.
package com.opentok.android

import android.content.Context
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class Session private constructor(private val sessionId: String) {
    class Builder(context: Context, apiKey: String, private val sessionId: String) {
        fun build() = Session(sessionId)
    }

    interface SessionListener {
        fun onConnected(session: Session)

        fun onDisconnected(session: Session)

        fun onError(session: Session, opentokError: OpentokError)

        fun onStreamDropped(session: Session, stream: Stream)

        fun onStreamReceived(session: Session, stream: Stream)
    }

    private var listener: SessionListener? = null
    private val published = CopyOnWriteArrayList<PublisherKit>()
    val subscribed = CopyOnWriteArrayList<SubscriberKit>()

    fun setSessionListener(listener: SessionListener?) {
        this.listener = listener
    }

    private fun peers() = connected.filter { it !== this && it.sessionId == sessionId }

    /** Connects, then receives the streams the other sessions already publish. */
    fun connect(token: String) {
        // Any token connects here. OpenTok's service checks the token and the API key and reports
        // a bad one as an error.
        connected += this
        listener?.onConnected(this)
        for (peer in peers()) for (publisher in peer.published) listener?.onStreamReceived(this, publisher.stream!!)
    }

    fun publish(publisher: PublisherKit) {
        if (this !in connected) {
            listener?.onError(this, OpentokError("Session is not connected"))
            return
        }
        val stream = Stream(UUID.randomUUID().toString())
        publisher.stream = stream
        published += publisher
        publisher.listener?.onStreamCreated(publisher, stream)
        for (peer in peers()) peer.listener?.onStreamReceived(peer, stream)
    }

    fun unpublish(publisher: PublisherKit) {
        val stream = publisher.stream ?: return
        published -= publisher
        publisher.stream = null
        for (peer in peers()) peer.listener?.onStreamDropped(peer, stream)
    }

    fun subscribe(subscriber: SubscriberKit) {
        subscribed += subscriber
        subscriber.listener?.onConnected(subscriber)
    }

    fun unsubscribe(subscriber: SubscriberKit) {
        subscribed -= subscriber
    }

    /** Unpublishes everything, then leaves the session. */
    fun disconnect() {
        published.forEach(::unpublish)
        connected -= this
        listener?.onDisconnected(this)
    }

    private companion object {
        val connected = CopyOnWriteArrayList<Session>()
    }
}

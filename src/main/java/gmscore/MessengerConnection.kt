package gmscore

import android.content.Context
import taskutil.ResultTask

/** The link to Play services: requests wait in [pending] until the service replies to their id. */
class MessengerConnection private constructor() {
    var nextRequestId = 0
    val pending = LinkedHashMap<Int, Pair<RequestMessage, ResultTask<Any?>>>()

    /**
     * The task is pending under the request's id before it is returned; a repeated id replaces the
     * earlier entry.
     */
    fun send(request: RequestMessage) = ResultTask<Any?>().also { synchronized(this) { pending[request.requestId] = request to it } }

    /** The service's reply to request [requestId]. */
    fun onReply(requestId: Int, data: Any?) {
        // Removed under the lock, completed outside it; an unknown or already answered id
        // completes nothing.
        synchronized(this) { pending.remove(requestId) }?.second?.complete(data)
    }

    companion object {
        private var instance: MessengerConnection? = null

        /**
         * Synchronized so concurrent first calls still create one instance.
         */
        @JvmStatic @Synchronized
        fun getInstance(context: Context) = instance ?: MessengerConnection().also { instance = it }
    }
}

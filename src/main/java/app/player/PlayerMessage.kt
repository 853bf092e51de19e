package app.player

/** Message for a player component's [target]; marked processed once its delivery was tried. */
class PlayerMessage(val target: Target, val type: Int, val payload: Any?) {
    fun interface Target {
        @Throws(PlayerException::class)
        fun handleMessage(type: Int, payload: Any?)
    }

    var isProcessed = false
        private set
    var isDelivered = false
        private set

    @Synchronized
    fun markAsProcessed(delivered: Boolean) {
        // Once delivered, stays delivered; a later undelivered call does not clear it.
        isDelivered = isDelivered || delivered
        isProcessed = true
    }
}

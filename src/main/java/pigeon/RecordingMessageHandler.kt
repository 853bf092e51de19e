package pigeon

/** Serves the Recording channel that [index] picks, in channel order. */
class RecordingMessageHandler(private val api: RecordingApi, index: Int) : IndexedHandler(index) {
    /**
     * Any index outside 0 to 2 serves stop.
     */
    override fun call(args: List<Any?>): Any? = when (index) {
        0 -> api.close(args[0])
        1 -> api.pause(args[0])
        2 -> api.resume(args[0])
        else -> api.stop(args[0])
    }
}

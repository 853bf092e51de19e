package app.requests

/** Listener lists waiting under a String key; read and changed only while holding [LOCK]. */
object RequestRegistry {
    val LOCK = Any()
    /**
     * Guard every read and change with LOCK, including the lists inside.
     */
    val pending = HashMap<String, ArrayList<Any?>>()
}

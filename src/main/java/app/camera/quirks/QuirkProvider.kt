package app.camera.quirks

/** Looks up a quirk by its class; null when there is none. */
fun interface QuirkProvider {
    /**
     * Null means the device has no such quirk.
     */
    fun getQuirk(type: Class<*>): Any?
}

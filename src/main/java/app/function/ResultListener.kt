package app.function

/** Receives one result. */
fun interface ResultListener {
    /**
     * Takes one result, possibly null; a lambda can implement it.
     */
    fun accept(result: Any?)
}

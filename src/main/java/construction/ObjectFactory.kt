package construction

/**
 * Makes an instance on demand; it may return null or throw.
 */
fun interface ObjectFactory {
    fun construct(): Any?
}

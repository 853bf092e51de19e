package collect

/**
 * One shared empty map; it cannot be modified.
 */
object DefaultHeaders {
    /** No HTTP request headers. */
    @JvmField val EMPTY: Map<String, String> = emptyMap()
}

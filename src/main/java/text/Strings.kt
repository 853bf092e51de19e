package text

/**
 * The first argument is searched for in the second: contains("ab", "xaby") is true.
 */
object Strings {
    /** Whether [name] contains [text]. */
    @JvmStatic
    fun contains(text: String, name: String): Boolean = name.contains(text)
}

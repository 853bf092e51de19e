package app.text

/** Length limits of stored strings. */
object StringLimits {
    /**
     * Null stays null; truncate(3, "abcdef") gives "abc"; a negative maxLength throws.
     */
    @JvmStatic
    fun truncate(maxLength: Int, value: String?): String? = value?.take(maxLength)
}

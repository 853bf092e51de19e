package measurement

/** Decodes one-character consent codes; unknown codes are UNINITIALIZED. */
object ConsentCodes {
    /**
     * '1' is GRANTED, '0' DENIED; any other character, '-' included, is UNINITIALIZED.
     */
    @JvmStatic
    fun parse(code: Char) = ConsentValue.entries.firstOrNull { it.code == code } ?: ConsentValue.UNINITIALIZED
}

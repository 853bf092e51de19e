package analytics

/** Where a consent setting came from, with the one-character code of the consent text form. */
enum class ConsentSource(@JvmField val code: Char) {
    /**
     * Codes must stay distinct so each character maps back to one source.
     */
    UNSET('-'),
    API('a'),
    MANIFEST('m'),
    TCF('t'),
    INITIALIZATION('i'),
}

package collecting

/** Marker values. */
object Symbols {
    /** Stored in place of null. */
    @JvmField
    val NULL = Any()
}

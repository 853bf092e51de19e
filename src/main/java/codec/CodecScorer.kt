package codec

/** Scores a codec for a target: 0 is no match. */
fun interface CodecScorer {
    /**
     * obj may be null; return 0 when it does not match.
     */
    fun matchesTarget(obj: Any?): Int
}

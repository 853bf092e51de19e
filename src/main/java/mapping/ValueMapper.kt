package mapping

/** Maps an input to a value. */
interface ValueMapper {
    /**
     * May return null; input.value may be null too.
     */
    fun map(input: MapInput): Any?
}

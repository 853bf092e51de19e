package app.lists

/** Turns arguments into the list message a channel sends. */
object ListConversions {
    /**
     * Copies the array, so later changes to it do not reach the list.
     */
    @JvmStatic
    fun of(values: Array<Any?>): List<Any?> = values.toList()
}

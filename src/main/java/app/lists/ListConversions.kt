package app.lists

/** Turns arguments into the list message a channel sends. */
object ListConversions {
    @JvmStatic
    fun fromArray(values: Array<Any?>): List<Any?> = values.toList()
}

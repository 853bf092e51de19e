package collect

/** An immutable list. */
class ObjectList(items: List<Any?>) : List<Any?> by items.toList() {
    companion object {
        /**
         * Copies the items, so later changes to the source list do not show.
         */
        @JvmStatic
        fun copyOf(items: List<Any?>) = ObjectList(items)
    }
}

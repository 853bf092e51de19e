package collect

object ObjectLists {
    @JvmStatic
    fun builder() = Builder()

    class Builder {
        private val items = ArrayList<Any?>()

        fun add(item: Any?) = apply { items += item }

        // Each build copies the items, so the builder can keep adding.
        fun build() = ObjectList(items)
    }
}

package collect

/** An immutable list. */
class ObjectList(items: List<Any?>) : List<Any?> by items.toList()

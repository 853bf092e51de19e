package resolution

/** A set of selections that other states merge into. */
class ResolutionState {
    @JvmField
    val selected = LinkedHashSet<Any?>()

    fun merge(other: ResolutionState?) {
        // Null merges nothing; insertion order is kept and duplicates are dropped.
        if (other != null) selected.addAll(other.selected)
    }
}

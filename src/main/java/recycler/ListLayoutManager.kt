package recycler

/** The list's layout manager: how many children it has laid out. */
fun interface ListLayoutManager {
    /**
     * Counts children laid out, which can be fewer than the adapter's items.
     */
    fun childCount(): Int
}

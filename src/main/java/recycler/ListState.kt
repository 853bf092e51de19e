package recycler

/** The list's state: how many items its adapter holds. */
fun interface ListState {
    /**
     * The adapter's item count, whatever number of children is laid out.
     */
    fun itemCount(): Int
}

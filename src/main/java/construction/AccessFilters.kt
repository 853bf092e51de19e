package construction

/**
 * An empty list means no filter can deny reflective access.
 */
object AccessFilters {
    /** True when no reflection filter is registered. */
    @JvmStatic
    fun check(filters: List<*>) = filters.isEmpty()
}

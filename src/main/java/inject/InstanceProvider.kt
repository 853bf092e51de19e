package inject

/** Supplies an instance on demand. */
fun interface InstanceProvider {
    /**
     * Must return a non-null instance; it may be called repeatedly.
     */
    fun get(): Any
}

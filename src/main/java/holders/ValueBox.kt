package holders

/** Holds a value supplied on first read. */
class ValueBox(supplier: () -> Any?) {
    /**
     * lazy is synchronized: the supplier runs once, or again on the next read if it threw.
     */
    val value: Any? by lazy(supplier)
}

package quirks

object DeviceQuirks {
    /** The quirks of this device; none unless installed. */
    @JvmField var current = Quirks(emptyList())

    class Quirks(private val all: List<Any>) {
        // Returns the first quirk that is an instance of type, subclasses included, or null.
        fun <T> get(type: Class<T>): T? = all.firstOrNull { type.isInstance(it) }?.let { type.cast(it) }
    }
}

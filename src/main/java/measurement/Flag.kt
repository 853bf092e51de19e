package measurement

/** A flag: its default value, or an override of the same type. */
class Flag(@JvmField val name: String, private val default: Any) {
    fun get(override: String?): Any = when {
        override == null -> default
        // A non-numeric override throws NumberFormatException; for booleans, anything but "true"
        // in any case is false.
        default is Long -> override.toLong()
        else -> override.toBoolean()
    }
}

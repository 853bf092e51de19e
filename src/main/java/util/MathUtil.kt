package util

object MathUtil {
    /** [value] within [min]..[max]; [min] wins if they cross. */
    @JvmStatic
    fun clamp(value: Long, min: Long, max: Long) = maxOf(min, minOf(value, max))
}

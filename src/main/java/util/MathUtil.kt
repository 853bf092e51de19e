package util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * clamp(5, 10, 3) is 10. scaleLargeValue(3, 1000000, 7, HALF_UP) is 428571. A zero divisor throws
 * ArithmeticException.
 */
object MathUtil {
    /** [value] within [min]..[max]; [min] wins if they cross. */
    @JvmStatic
    fun clamp(value: Long, min: Long, max: Long) = maxOf(min, minOf(value, max))

    /** [value] * [multiplier] / [divisor], rounded by [rounding], with no overflow on the way. */
    @JvmStatic
    fun scaleLargeValue(value: Long, multiplier: Long, divisor: Int, rounding: RoundingMode) =
        BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(multiplier)).divide(BigDecimal.valueOf(divisor.toLong()), 0, rounding).toLong()
}

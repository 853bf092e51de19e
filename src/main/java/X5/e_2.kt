package X5

import app.util.MiscUtils

/** Argument checks. */
object e_2 {
    /** Throws IllegalArgumentException with [template] filled by [value] unless [expression] holds. */
    @JvmStatic
    fun d(value: Long, template: String, expression: Boolean) {
        if (!expression) throw IllegalArgumentException(MiscUtils.lenientFormat(template, value))
    }
}

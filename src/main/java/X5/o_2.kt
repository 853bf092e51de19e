package X5

import app.util.MiscUtils

/** Fills the "%s" placeholders of a template. */
object o_2 {
    @JvmStatic
    fun o(template: String, vararg args: Any?): String = MiscUtils.lenientFormat(template, *args)
}

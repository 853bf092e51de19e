package S5

import pigeon.IndexedHandler

/** Serves the CookieManager channel that [index] picks, in channel order. */
class s_2(private val api: j_2, index: Int) : IndexedHandler(index) {
    override fun call(args: List<Any?>): Any? = when (index) {
        0 -> api.instance()
        1 -> api.setCookie(args[0], args[1] as String, args[2] as String)
        2 -> api.removeAllCookies(args[0])
        else -> api.setAcceptThirdPartyCookies(args[0], args[1], args[2] as Boolean)
    }
}

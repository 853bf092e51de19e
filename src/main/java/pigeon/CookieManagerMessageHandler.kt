package pigeon

/** Serves the CookieManager channel that [index] picks, in channel order. */
class CookieManagerMessageHandler(private val api: CookieManagerApi, index: Int) : IndexedHandler(index) {
    override fun call(args: List<Any?>): Any? = when (index) {
        0 -> api.instance()
        // A non-String url or value throws ClassCastException, which the base handler returns as
        // an error reply.
        1 -> api.setCookie(args[0], args[1] as String, args[2] as String)
        2 -> api.removeAllCookies(args[0])
        else -> api.setAcceptThirdPartyCookies(args[0], args[1], args[2] as Boolean)
    }
}

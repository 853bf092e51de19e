package pigeon

/** The host side of the CookieManager pigeon api. */
abstract class CookieManagerApi(val pigeonRegistrar: PigeonRegistrar) {
    abstract fun instance(): Any?

    abstract fun setCookie(manager: Any?, url: String, value: String)

    /**
     * Its Boolean goes back to Dart; the Unit-returning methods reply null instead.
     */
    abstract fun removeAllCookies(manager: Any?): Boolean

    abstract fun setAcceptThirdPartyCookies(manager: Any?, webView: Any?, accept: Boolean)
}

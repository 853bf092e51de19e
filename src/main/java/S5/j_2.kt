package S5

import io.flutter.plugin.common.MessageCodec

/** The host side of the CookieManager pigeon api; its registrar [a] gives the channel codec. */
abstract class j_2(@JvmField val a: Registrar) {
    fun interface Registrar {
        fun l(): MessageCodec<Any?>
    }

    abstract fun instance(): Any?

    abstract fun setCookie(manager: Any?, url: String, value: String)

    abstract fun removeAllCookies(manager: Any?): Boolean

    abstract fun setAcceptThirdPartyCookies(manager: Any?, webView: Any?, accept: Boolean)
}

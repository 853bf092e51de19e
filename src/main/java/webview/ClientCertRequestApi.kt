package webview

import io.flutter.plugin.common.MessageCodec

/** The host side of the ClientCertRequest pigeon api; [registrar] gives the channel codec. */
abstract class ClientCertRequestApi(val registrar: Registrar) {
    fun interface Registrar {
        fun codec(): MessageCodec<Any?>
    }

    /**
     * ClientCertRequestHandler sends index 0 here, 1 to ignore and any other index to proceed.
     */
    abstract fun cancel(request: Any?)

    abstract fun ignore(request: Any?)

    abstract fun proceed(request: Any?, privateKey: Any?, chain: List<Any?>)
}

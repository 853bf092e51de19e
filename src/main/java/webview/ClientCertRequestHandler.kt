package webview

import pigeon.IndexedHandler

/** Serves the ClientCertRequest channel that [index] picks, in channel order. */
class ClientCertRequestHandler(private val api: ClientCertRequestApi, index: Int) : IndexedHandler(index) {
    @Suppress("UNCHECKED_CAST")
    override fun call(args: List<Any?>): Any? = when (index) {
        0 -> api.cancel(args[0])
        1 -> api.ignore(args[0])
        else -> api.proceed(args[0], args[1], args[2] as List<Any?>)
    }
}

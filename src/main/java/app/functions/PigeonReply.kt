package app.functions

/** Callback of a pigeon Flutter-API call; kinds 3 (JavaScriptChannel.postMessage) and 5 (WebViewClient events) want nothing from Dart's answer. */
class PigeonReply(val kind: Int) : (Result<Unit>) -> Unit {
    /**
     * Ignores both success and failure of the reply.
     */
    override fun invoke(result: Result<Unit>) {}
}

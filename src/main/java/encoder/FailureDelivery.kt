package encoder

/** Tells [sink] of the encoder error [code]. */
class FailureDelivery(private val sink: FailureSink, private val code: Int) : Runnable {
    /**
     * Message and cause carry the same text, e.g. "Encoder error 3".
     */
    override fun run() = sink.onFailure(FailureRecord("Encoder error $code", IllegalStateException("Encoder error $code")))
}

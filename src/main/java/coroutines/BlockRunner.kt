package coroutines

/** Runs a wrapped block with itself as the receiver and the given continuation. */
open class BlockRunner {
    /**
     * The block's return value is passed back unchanged.
     */
    fun run(block: UnboundBlock, continuation: ContinuationImpl): Any? = block(this, continuation)
}

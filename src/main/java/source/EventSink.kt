package source

/** Receives the load events of a window and period. */
fun interface EventSink {
    /**
     * periodId may be null; windowIndex and loadInfo are always passed.
     */
    fun onEvent(windowIndex: Int, periodId: ExecutionEvent?, loadInfo: LoadInfo)
}

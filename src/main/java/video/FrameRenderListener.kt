package video

/** Video frame render callbacks. */
interface FrameRenderListener {
    /**
     * Called per skipped frame; the first frame has its own callback.
     */
    fun onFrameSkipped()

    fun onFirstFrameRendered()
}

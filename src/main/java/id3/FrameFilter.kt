package id3

/** Chooses the ID3 frames to decode by tag major version and frame id. */
fun interface FrameFilter {
    /**
     * Return true to keep the frame; majorVersion is 2, 3 or 4.
     */
    fun accept(majorVersion: Int, frameId: String): Boolean
}

package util

/** Maps a state kept as an int (1 for the first constant, as enums are stored) to its ordinal. */
object CaptureStateUtil {
    /**
     * ordinal(1) is 0; 0 gives -1, which no enum constant has.
     */
    @JvmStatic
    fun ordinal(state: Int): Int = state - 1
}

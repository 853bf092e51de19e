package processing

/** An output surface handed downstream. */
class SurfaceOutput {
    var closed = false
        private set

    /**
     * Idempotent: it only sets the flag and releases nothing.
     */
    fun close() {
        closed = true
    }
}

package util

import java.io.Closeable

object IoUtils {
    /** Closes [c], ignoring failures. */
    @JvmStatic
    fun closeQuietly(c: Closeable?) {
        // Null is allowed; only Exceptions are swallowed, so Errors still propagate.
        try {
            c?.close()
        } catch (_: Exception) {
        }
    }
}

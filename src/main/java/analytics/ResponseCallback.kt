package analytics

import java.io.IOException

/** Told when a network request has finished. */
interface ResponseCallback {
    /**
     * Any argument but status may be null; a non-null error means failure.
     */
    fun onResponse(id: String?, status: Int, error: IOException?, body: ByteArray?, headers: Map<*, *>?)
}

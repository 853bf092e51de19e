package analytics

import android.util.Log
import java.io.IOException

/** Takes an upload's response: a 2xx status without error is a success; failures are logged. */
class ResponseHandler(private val onResult: (id: String?, success: Boolean, body: ByteArray?) -> Unit) {
    fun handleResponse(id: String?, status: Int, error: IOException?, body: ByteArray?, headers: Map<*, *>?) {
        // Both must hold: a 2xx status with an error, or 304 without one, still counts as failure.
        val success = error == null && status in 200..299
        if (!success) Log.w("Measurement", "Network upload failed. id, status: $id, $status", error)
        onResult(id, success, body)
    }
}

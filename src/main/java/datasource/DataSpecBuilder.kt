package datasource

import android.net.Uri

/**
 * Holds a DataSpec's defaults; the HTTP method is always GET.
 */
class DataSpecBuilder {
    var uri: Uri? = null
    val httpMethod = 1 // GET
    var httpRequestHeaders: Map<String, String> = emptyMap()
    var position = 0L
    var length = -1L // to the end
    var key: String? = null
    var flags = 0
}

package datasource

import android.net.Uri

/** A byte range of [uri] to load: [length] bytes from [position], cached under [key]. */
class DataSpec(
    val uri: Uri?,
    val httpMethod: Int,
    val httpBody: ByteArray?,
    val httpRequestHeaders: Map<String, String>,
    val position: Long,
    val length: Long,
    val key: String?,
    val flags: Int,
)

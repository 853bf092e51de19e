package codec

import media.StreamFormat

/**
 * Unlisted MIME types map to null, meaning no alternative codec.
 */
object CodecMimeMapper {
    /** The MIME type of a codec that can also play [format]'s stream, if there is one. */
    @JvmStatic
    fun alternativeMimeType(format: StreamFormat): String? = when (format.mimeType) {
        "audio/eac3-joc" -> "audio/eac3"
        "video/dolby-vision" -> "video/hevc"
        else -> null
    }
}

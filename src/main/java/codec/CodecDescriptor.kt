package codec

import media.StreamFormat

/** A decoder: its MIME type and the largest frame it takes. */
class CodecDescriptor(@JvmField val mimeType: String, private val maxWidth: Int, private val maxHeight: Int) {
    fun isFormatSupported(format: StreamFormat, allowRotation: Boolean) =
        fits(format.width, format.height) || allowRotation && fits(format.height, format.width)

    private fun fits(width: Int, height: Int) = width <= maxWidth && height <= maxHeight
}

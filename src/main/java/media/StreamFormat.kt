package media

/** A media format: MIME type and frame size. */
class StreamFormat(@JvmField val mimeType: String?, @JvmField val width: Int = 0, @JvmField val height: Int = 0)

package capture

/** A pending capture request; its first tag value goes onto the image it yields. */
class CaptureRequest(@JvmField val requestId: Int, @JvmField val tagKey: String, @JvmField val tagValues: List<Any?>)

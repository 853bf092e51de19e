package id3

/** One raw ID3 frame. */
class Id3Frame(@JvmField val id: String, @JvmField val data: ByteArray)

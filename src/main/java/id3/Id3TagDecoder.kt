package id3

import metadata.MetadataList
import parsing.ParsableBytes

/** Decodes the frames of one ID3v2 tag, keeping those the filter accepts (all without one). */
class Id3TagDecoder(private val filter: FrameFilter?) {
    /** The tag's frames; null when [data] is not a well-formed ID3v2.2 to 2.4 tag of [size] bytes. */
    fun decode(size: Int, data: ByteArray): MetadataList? {
        val bytes = ParsableBytes(data)
        // The header must start with the ID3v2 identifier and fill at least 10 bytes.
        if (size < 10 || bytes.readUnsignedInt24() != 0x494433) return null
        val version = bytes.readUnsignedByte()
        if (version !in 2..4) return null
        // v2.2 frames have 3-byte ids and sizes (6-byte header); v2.3 and 2.4 add 4-byte ids,
        // 4-byte sizes and 2 flag bytes (10).
        val idLength = if (version == 2) 3 else 4
        val headerLength = if (version == 2) 6 else 10
        var position = 10
        // Byte 5 holds the flags; 0x40 marks an extended header only from v2.3 on, and it is
        // skipped.
        if (version > 2 && data[5].toInt() and 0x40 != 0) {
            bytes.setPosition(10)
            // v2.4 stores the extended header's full size synchsafe; v2.3 leaves out its own 4
            // size bytes, hence + 4.
            position += if (version == 4) bytes.readSynchSafeInt() else bytes.readInt() + 4
        }
        val frames = ArrayList<Any>()
        // A zero byte where an id would start is padding and ends the frames.
        while (position + headerLength <= size && data[position] != 0.toByte()) {
            val id = String(data, position, idLength, Charsets.ISO_8859_1)
            bytes.setPosition(position + idLength)
            val frameSize = when (version) {
                2 -> bytes.readUnsignedInt24()
                3 -> bytes.readInt()
                else -> bytes.readSynchSafeInt()
            }
            val body = position + headerLength
            // A negative or overrunning size rejects the whole tag, not just the frame.
            if (frameSize < 0 || body + frameSize > size) return null
            // Without a filter every frame is kept; each body is its own copy.
            if (filter?.accept(version, id) != false) frames += Id3Frame(id, data.copyOfRange(body, body + frameSize))
            position = body + frameSize
        }
        return MetadataList(frames)
    }

    /**
     * Big-endian 32 bits; sizes of 2^31 and up come out negative.
     */
    private fun ParsableBytes.readInt() = (readUnsignedByte() shl 24) or readUnsignedInt24()
}

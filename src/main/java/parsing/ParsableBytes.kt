package parsing

/** Bytes with a read position; multi-byte reads are unsigned and big-endian. */
class ParsableBytes(@JvmField var data: ByteArray) {
    constructor(size: Int) : this(ByteArray(size))

    private var position = 0

    fun setPosition(position: Int) {
        this.position = position
    }

    fun bytesLeft(): Int = data.size - position

    fun skipBytes(count: Int) {
        position += count
    }

    /**
     * The mask stops sign extension, so byte 0xFF reads as 255, not -1.
     */
    fun readUnsignedByte(): Int = data[position++].toInt() and 0xFF

    /**
     * For example, bytes 0x01 0x02 0x03 read as 0x010203, which is 66051.
     */
    fun readUnsignedInt24(): Int = (readUnsignedByte() shl 16) or (readUnsignedByte() shl 8) or readUnsignedByte()

    /** Four bytes of seven bits each, as in ID3 sizes. */
    fun readSynchSafeInt(): Int = (0 until 4).fold(0) { value, _ -> (value shl 7) or (readUnsignedByte() and 0x7F) }

    /**
     * If fewer than length bytes remain, arraycopy throws before position moves.
     */
    fun readBytes(buffer: ByteArray, offset: Int, length: Int) {
        System.arraycopy(data, position, buffer, offset, length)
        position += length
    }
}

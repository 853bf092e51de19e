package extractor

/** Input that can be peeked ahead of its read position; a peek past the end throws EOFException. */
interface PeekableInput {
    var peekPosition: Int

    fun peekFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean)

    fun advancePeek(length: Int, allowEndOfInput: Boolean)
}

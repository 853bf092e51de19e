package glyph

import java.nio.ByteBuffer

/** An emoji's metadata; state caches its glyph check (0 unchecked, 1 no glyph, 2 glyph). */
class GlyphEntry(private val table: Table) {
    @JvmField var state = 0

    fun metadataTable() = table

    /** A flatbuffer table at position in buffer. */
    class Table(@JvmField val buffer: ByteBuffer, @JvmField val position: Int) {
        /** The offset of a field from position, 0 when the table lacks it. */
        fun offsetOf(field: Int): Int {
            // The table's first int is a signed offset back to its vtable.
            val vtable = position - buffer.getInt(position)
            // The vtable's first short is its byte length; fields past it were never written, so
            // 0.
            return if (field < buffer.getShort(vtable)) buffer.getShort(vtable + field).toInt() else 0
        }
    }
}

package glyph

import android.graphics.Paint

/** Checks with its paint whether the font can draw a text. */
class GlyphChecker {
    @JvmField val paint = Paint()

    companion object {
        // One builder per thread, so concurrent checks never share it.
        @JvmField val stringBuilder = ThreadLocal<StringBuilder>()
    }
}

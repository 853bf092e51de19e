package editing

import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.widget.EditText
import glyph.GlyphSpan

/** Marks each emoji (a code point beyond the BMP) typed into the EditText with a GlyphSpan. */
class SpanTextWatcher(private val editText: EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val text = editText.editableText ?: return
        var i = start
        while (i < start + count) {
            // Steps by code point so a surrogate pair is never split: an emoji at i gives n = 2.
            val n = Character.charCount(Character.codePointAt(text, i))
            // Exclusive on both ends, so text typed next to it stays outside the span.
            if (n > 1) text.setSpan(GlyphSpan(), i, i + n, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            i += n
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}

// Stand-in for PdfiumAndroid's document: the bytes it was opened from, and its page links.
package com.shockwave.pdfium

class PdfDocument(val data: ByteArray) {
    /** A link on a page: a URI, or the index of the page it leads to. */
    class Link(val uri: String?, val destPageIdx: Int?)
}

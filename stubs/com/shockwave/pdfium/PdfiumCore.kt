// Stand-in for PdfiumAndroid's core: opens a document from its bytes (nothing is parsed or rendered).
package com.shockwave.pdfium

class PdfiumCore {
    /**
     * The password is ignored here. PdfiumAndroid uses it to open encrypted files.
     */
    fun newDocument(data: ByteArray, password: String?) = PdfDocument(data)
}

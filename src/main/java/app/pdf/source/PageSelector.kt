package app.pdf.source

import android.content.Context
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore

/** Opens a PDF document from its source. */
interface PageSelector {
    /**
     * Password may be null for a document that is not protected.
     */
    fun createDocument(context: Context, core: PdfiumCore, password: String?): PdfDocument
}

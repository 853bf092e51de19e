package app.pdf.view

import android.content.Context
import android.view.View

/** Shows a PDF; [setPage] jumps to a page. */
class PdfView(context: Context) : View(context) {
    var currentPage = 0
        private set

    /**
     * Only records the page number; nothing here redraws the view.
     */
    fun setPage(page: Int) {
        currentPage = page
    }
}

package app.pdf.link

import app.versioning.MessagingHelper

/** Handles a tap on a PDF link (a helper holding the link). */
interface LinkListener {
    /**
     * The link arrives wrapped in a helper, not as a plain string.
     */
    fun openLink(link: MessagingHelper)
}

package app.components

import app.core.SourceHandle

/** Holds the source a web view follows and its subscription; [onChanged] hears of changes. */
class WebViewHolder(var source: SourceHandle?, private val onChanged: Runnable) {
    var subscription: Any? = null

    fun currentSource() = source

    /**
     * Runs the callback synchronously on the calling thread.
     */
    fun notifyChanged() = onChanged.run()
}

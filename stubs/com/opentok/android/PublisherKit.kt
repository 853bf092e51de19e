// Stand-in for OpenTok's PublisherKit: renderer, view, listener and the stream it publishes.
package com.opentok.android

import android.content.Context
import android.view.View

open class PublisherKit internal constructor(context: Context) {
    interface PublisherListener {
        fun onStreamCreated(publisher: PublisherKit, stream: Stream)
    }

    val renderer = BaseVideoRenderer(context)
    val view: View get() = renderer.view
    internal var listener: PublisherListener? = null
    var stream: Stream? = null
        internal set

    fun setPublisherListener(listener: PublisherListener?) {
        this.listener = listener
    }
}

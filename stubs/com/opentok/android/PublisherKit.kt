// Stand-in for OpenTok's PublisherKit: renderer, view, listener, the stream it publishes and whether it sends audio and video.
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

    var publishesAudio = true
        private set
    var publishesVideo = true
        private set

    fun setPublisherListener(listener: PublisherListener?) {
        this.listener = listener
    }

    fun setPublishAudio(publishAudio: Boolean) {
        publishesAudio = publishAudio
    }

    fun setPublishVideo(publishVideo: Boolean) {
        publishesVideo = publishVideo
    }
}

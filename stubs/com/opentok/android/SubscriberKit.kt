// Stand-in for OpenTok's SubscriberKit: renderer, view and listener of a subscribed stream.
package com.opentok.android

import android.content.Context
import android.view.View

open class SubscriberKit internal constructor(context: Context, val stream: Stream) {
    interface SubscriberListener {
        fun onConnected(subscriber: SubscriberKit)
    }

    val renderer = BaseVideoRenderer(context)
    val view: View get() = renderer.view
    internal var listener: SubscriberListener? = null

    fun setSubscriberListener(listener: SubscriberListener?) {
        this.listener = listener
    }
}

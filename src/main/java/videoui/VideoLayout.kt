package videoui

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

/** The call layout: the publisher's and the subscriber's video containers. */
class VideoLayout(context: Context) {
    @JvmField
    val publisherContainer: ViewGroup = FrameLayout(context)

    @JvmField
    val subscriberContainer: ViewGroup = FrameLayout(context)
}

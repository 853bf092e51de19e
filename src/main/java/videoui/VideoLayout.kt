package videoui

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

/** The call layout: the subscriber's video with the publisher's over it. */
class VideoLayout(context: Context) {
    @JvmField
    val publisherContainer: ViewGroup = FrameLayout(context)

    @JvmField
    val subscriberContainer: ViewGroup = FrameLayout(context)

    @JvmField
    val root = FrameLayout(context).apply {
        // Add order sets drawing order, so the later child, the publisher, draws on top.
        addView(subscriberContainer)
        addView(publisherContainer)
    }
}

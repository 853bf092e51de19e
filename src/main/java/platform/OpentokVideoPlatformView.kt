package platform

import android.content.Context
import videoui.VideoLayout

/** The platform view that shows the call; its [binding] holds the video containers. */
class OpentokVideoPlatformView(context: Context) {
    @JvmField
    val binding = VideoLayout(context)
}

package platform

import android.content.Context
import io.flutter.plugin.platform.PlatformView
import videoui.VideoLayout

/** The platform view that shows the call; its [binding] holds the video containers. */
class OpentokVideoPlatformView(context: Context) : PlatformView {
    @JvmField
    val binding = VideoLayout(context)

    override fun getView() = binding.root

    /**
     * Releases nothing; this object keeps holding the binding and its views.
     */
    override fun dispose() {}
}

package app.camera.view

import android.content.Context
import android.view.TextureView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView

/** The camera preview platform view: a TextureView the camera draws into (none without a context). */
class PreviewPlatformView(context: Context?, messenger: BinaryMessenger, viewId: Int, args: Map<String?, Any?>?) : PlatformView {
    /**
     * Without a context there is no view, so getView returns null.
     */
    private var view: TextureView? = context?.let(::TextureView)?.apply { id = viewId }

    override fun getView() = view

    override fun dispose() {
        // After dispose, getView returns null.
        view = null
    }
}

package embedded

import android.content.Context
import android.widget.FrameLayout
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView

/** A platform view of any other type: a container the embedded content is laid out in. */
class EmbeddedPlatformView(context: Context, messenger: BinaryMessenger, viewId: Int, args: HashMap<String, Any>) : PlatformView {
    /**
     * Its id is the view id, so the content can be found by it.
     */
    private var view: FrameLayout? = FrameLayout(context).apply { id = viewId }

    override fun getView() = view

    override fun dispose() {
        // After dispose getView returns null; the view is not rebuilt.
        view = null
    }
}

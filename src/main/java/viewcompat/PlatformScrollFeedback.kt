package viewcompat

import android.view.ScrollFeedbackProvider
import androidx.core.widget.NestedScrollView

/** Scroll feedback of the platform (API 35+) for a scroll view. */
class PlatformScrollFeedback(view: NestedScrollView) {
    /**
     * Build only on API 35 or later; createProvider does not exist on older platforms.
     */
    @JvmField
    val provider: ScrollFeedbackProvider = ScrollFeedbackProvider.createProvider(view)
}

package widget

import android.content.Context
import android.view.View
import app.dispatch.DispatchTask

/** A view that refreshes its drawable state later, once per burst of requests. */
open class DrawableStateView(context: Context) : View(context) {
    @JvmField var pendingRefresh: Runnable? = null

    fun refreshDrawableStateLater() {
        // Requests while one is pending are dropped until pendingRefresh is null again.
        if (pendingRefresh == null) post(DispatchTask(this, 17).also { pendingRefresh = it })
    }

    /**
     * Public so the posted task can call this protected View method.
     */
    public override fun drawableStateChanged() = super.drawableStateChanged()
}

package view

import android.view.View
import android.view.ViewPropertyAnimator
import java.util.WeakHashMap

/** View helpers: the property animator per view. */
object ViewCompatHelper {
    /**
     * Weak keys: an entry goes once its view is garbage collected.
     */
    @JvmField val animatorMap = WeakHashMap<View, ViewPropertyAnimator>()
}

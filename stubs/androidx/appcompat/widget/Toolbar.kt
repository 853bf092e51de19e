// Stand-in for appcompat's Toolbar: its menu builder callback (l0), menu view (u), menu host helper, menu-item click listener and posted overflow show (B).
package androidx.appcompat.widget

import actionbar.ToolbarItemClickListener
import android.content.Context
import android.view.View
import androidx.core.view.MenuHostHelper
import menu.MenuCallback

class Toolbar(context: Context) : View(context) {
    @JvmField
    var l0: MenuCallback? = null

    @JvmField
    val u = ActionMenuView()

    @JvmField
    val mMenuHostHelper = MenuHostHelper()

    @JvmField
    var mOnMenuItemClickListener: ToolbarItemClickListener? = null

    /** Shows the overflow menu; false while the menu view has no presenter. */
    fun B(): Boolean {
        val presenter = u.N ?: return false
        presenter.overflowShowing = true
        return true
    }
}

// Stand-in for appcompat's Toolbar: its menu builder callback (l0), menu view (u), menu host helper and menu-item click listener.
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
}

// Stand-in for appcompat's ActionMenuView: its presenter (N, null until the menu is set up), the listener its toolbar sets and its menu-builder callback.
package androidx.appcompat.widget

import shared.MenuCallback

class ActionMenuView {
    @JvmField
    var N: ActionMenuPresenter? = null

    @JvmField
    var mOnMenuItemClickListener: OnMenuItemClickListener? = null

    @JvmField
    var mMenuBuilderCallback: MenuCallback? = null

    /** The item-click listener a toolbar hands its menu view; [target] is that toolbar. */
    class OnMenuItemClickListener(@JvmField val target: Any?)
}

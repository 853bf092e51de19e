// Stand-in for androidx's Toolbar (obfuscated fields): l0 menu builder callback, u menu view, d0 menu host helper.
package androidx.appcompat.widget

import androidx.core.view.MenuHostHelper
import menu.MenuCallback

class Toolbar {
    @JvmField
    var l0: MenuCallback? = null

    @JvmField
    val u = ActionMenuView()

    @JvmField
    val d0 = MenuHostHelper()
}

// Stand-in for the fragment manager's menu provider (obfuscated name): it hands a menu to its owner's t; it has no fragments whose items it could handle.
package androidx.fragment.app

import android.view.MenuItem
import androidx.core.view.MenuProvider
import menu.OptionsMenu

class a0_2(@JvmField val a: Owner) : MenuProvider {
    override fun onMenuItemSelected(item: MenuItem) = false

    fun interface Owner {
        fun t(menu: OptionsMenu)
    }
}

// Stand-in for the fragment manager's menu provider (obfuscated name): it hands a menu to its owner's t.
package androidx.fragment.app

import menu.OptionsMenu
import viewcompat.MenuEntryProvider

class a0_2(@JvmField val a: Owner) : MenuEntryProvider {
    fun interface Owner {
        fun t(menu: OptionsMenu)
    }
}

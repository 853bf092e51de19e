package appbar

import menu.OptionsMenu

/** An action bar backed by a toolbar; menu events go to its window callback. */
class ToolbarActionBar(@JvmField val windowCallback: WindowCallback) {
    /** The toolbar's options menu, rebuilt through the window callback (kind 13). */
    val menu = OptionsMenu()
}

package menu

import android.view.MenuItem

/** Told of a menu's item selections and mode changes. */
interface MenuCallback {
    /**
     * The Boolean result reports whether the callback handled the item.
     */
    fun onMenuItemSelected(menu: OptionsMenu, item: MenuItem): Boolean

    fun onMenuModeChange(menu: OptionsMenu)
}

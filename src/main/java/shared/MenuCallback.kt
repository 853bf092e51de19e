package shared

import android.view.MenuItem

/** Told of a menu's item selections and mode changes. */
interface MenuCallback {
    /**
     * Called with the menu that owns the selected item.
     */
    fun onItemSelected(menu: MenuModel, item: MenuItem): Boolean

    fun onModeChange(menu: MenuModel)
}

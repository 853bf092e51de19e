package appbar

import android.view.View
import android.view.Window
import menu.OptionsMenu

/** The action bar's window callback around the window's own [wrapped] callback; it creates and prepares the options panel. */
open class WindowCallback(@JvmField val wrapped: Window.Callback) {
    /** The window adds no items of its own. */
    open fun onCreatePanelMenu(featureId: Int, menu: OptionsMenu) = true

    /** A panel without items is not shown. */
    open fun onPreparePanel(featureId: Int, view: View?, menu: OptionsMenu) = menu.items.isNotEmpty()
}

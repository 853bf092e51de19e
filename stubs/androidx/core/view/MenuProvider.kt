// Stand-in for androidx.core's MenuProvider: handles the menu items it owns.
package androidx.core.view

import android.view.MenuItem

fun interface MenuProvider {
    fun onMenuItemSelected(item: MenuItem): Boolean
}

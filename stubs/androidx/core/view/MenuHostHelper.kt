// Stand-in for androidx.core's MenuHostHelper: asks its menu providers (b) in turn until one handles the item.
package androidx.core.view

import android.view.MenuItem
import java.util.concurrent.CopyOnWriteArrayList

class MenuHostHelper {
    @JvmField
    val b = CopyOnWriteArrayList<MenuProvider>()

    fun onMenuItemSelected(item: MenuItem): Boolean = b.any { it.onMenuItemSelected(item) }
}

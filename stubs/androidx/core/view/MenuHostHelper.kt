// Stand-in for androidx's MenuHostHelper (obfuscated field b: its menu providers).
package androidx.core.view

import java.util.concurrent.CopyOnWriteArrayList
import viewcompat.MenuEntryProvider

class MenuHostHelper {
    @JvmField
    val b = CopyOnWriteArrayList<MenuEntryProvider>()
}

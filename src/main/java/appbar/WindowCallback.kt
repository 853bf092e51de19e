package appbar

import android.view.Window

/** The action bar's window callback around the window's own [wrapped] callback. */
open class WindowCallback(@JvmField val wrapped: Window.Callback)

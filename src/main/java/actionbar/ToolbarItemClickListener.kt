package actionbar

import appbar.ToolbarActionBar

/** A toolbar's menu-item click listener that hands items to its action bar's window callback. */
class ToolbarItemClickListener(@JvmField val actionBar: ToolbarActionBar)

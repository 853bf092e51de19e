package appbar

/** An action bar backed by a toolbar; menu events go to its window callback. */
class ToolbarActionBar(@JvmField val windowCallback: WindowCallback)

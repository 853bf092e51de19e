package menu

/** The menu being built: its item titles; item changes made while dispatch is stopped are told once it restarts. */
class OptionsMenu {
    @JvmField val items = ArrayList<CharSequence>()
    @JvmField var onItemsChanged: Runnable? = null
    private var stopped = false
    private var changed = false

    fun add(title: CharSequence) {
        items.add(title)
        itemsChanged()
    }

    fun clear() {
        items.clear()
        itemsChanged()
    }

    fun stopDispatchingItemsChanged() {
        stopped = true
    }

    fun startDispatchingItemsChanged() {
        stopped = false
        // Any number of changes made while stopped collapse into this single notification.
        if (changed) itemsChanged()
    }

    private fun itemsChanged() {
        // Marks a change made while stopped so it is sent on restart; a dispatched change clears
        // the mark.
        changed = stopped
        if (!stopped) onItemsChanged?.run()
    }
}

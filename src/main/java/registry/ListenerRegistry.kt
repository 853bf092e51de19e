package registry

import listeners.HolderListener

class ListenerRegistry {
    @JvmField val listeners = ArrayList<HolderListener>()

    /**
     * Duplicates are not checked, so a listener added twice is held twice.
     */
    fun addListener(listener: HolderListener) {
        listeners.add(listener)
    }
}

package measurement

/** A measurement component: runs on its owner's (a [ConfigProvider]) worker thread, usable once initialized. */
open class Component(@JvmField val owner: Any?) {
    private var ready = false

    open fun initialize() {
        // Overrides must call super, or checkInitialized keeps failing.
        ready = true
    }

    /**
     * owner must be a ConfigProvider, or this throws ClassCastException.
     */
    fun checkOnWorkerThread() = (owner as ConfigProvider).scheduler.checkOnWorkerThread()

    fun checkInitialized() = check(ready) { "Not initialized" }
}

package measurement

/** Registers the app for measurement triggers; [callback] awaits the latest registration's answer. */
class TriggerRegistrar(owner: ConfigProvider) : Component(owner) {
    /**
     * Volatile so a callback set on the task's own thread is seen elsewhere.
     */
    @Volatile @JvmField var callback: TriggerCallback? = null
}

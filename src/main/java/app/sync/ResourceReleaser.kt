package app.sync

/** Frees a resource once its owner is done. */
fun interface ResourceReleaser {
    /**
     * Call after the owner's last use of the resource.
     */
    fun release()
}

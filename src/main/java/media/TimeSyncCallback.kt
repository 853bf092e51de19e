package media

import java.io.IOException

/** Load callback of a time sync; tells its [owner] how the sync ended. */
class TimeSyncCallback(@JvmField val owner: Owner) {
    interface Owner {
        fun onSynced()

        fun onSyncError(error: IOException)
    }

    /**
     * Relays success only; this class has no relay for onSyncError.
     */
    fun onSynced() = owner.onSynced()
}

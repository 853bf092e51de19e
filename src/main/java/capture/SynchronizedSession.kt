package capture

import cameraconfig.DeferredSurface

/** A capture session of [repository] holding its surfaces until it closes; it joins the repository when made. */
class SynchronizedSession(@JvmField val repository: SessionRepository, @JvmField var heldSurfaces: List<DeferredSurface>?) {
    @JvmField
    val lock = Any()

    @JvmField
    val closeSignal = CloseSignal()

    init {
        // Added under the repository's lock, so a snapshot never sees a half-updated set.
        synchronized(repository.lock) { repository.sessions.add(this) }
    }

    class CloseSignal {
        /**
         * Only fire can set it, and it is never reset.
         */
        @Volatile
        var fired = false
            private set

        fun fire() {
            fired = true
        }
    }
}

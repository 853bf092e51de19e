package app.audio

import java.util.concurrent.ExecutorService

/** The audio-track releases still pending and the executor they run on; guard both with [releaseLock]. */
object AudioExecutorRegistry {
    val releaseLock = Any()

    /**
     * Read and change only while holding releaseLock, together with releaseExecutor.
     */
    var pendingReleaseCount = 0

    var releaseExecutor: ExecutorService? = null
}

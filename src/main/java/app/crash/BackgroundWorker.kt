package app.crash

import java.util.concurrent.ExecutorService

/** Runs the crash handler's background writes in order on [queue]. */
class BackgroundWorker(@JvmField val queue: ExecutorService)

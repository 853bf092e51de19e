package executors

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Runs camera callbacks one at a time, in order, on its own thread. */
class OrderedExecutor : Executor by Executors.newSingleThreadExecutor({ Thread(it, "camera").apply { isDaemon = true } })

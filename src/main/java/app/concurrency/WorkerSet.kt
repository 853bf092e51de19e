package app.concurrency

import java.util.concurrent.ExecutorService

/** Background workers; [diskWorker] runs the queued disk writes in order. */
class WorkerSet(val diskWorker: ExecutorService)

package app.crash

import app.concurrency.WorkerSet
import java.io.File
import java.util.concurrent.atomic.AtomicMarkableReference

/** The user id of crash reports (marked while not yet written to [file]) and the workers that write it. */
class UserMetadata(val file: File, val workers: WorkerSet) {
    /**
     * Starts unmarked with no id, so nothing is written until an id is set.
     */
    val storedValue = AtomicMarkableReference<String?>(null, false)
}

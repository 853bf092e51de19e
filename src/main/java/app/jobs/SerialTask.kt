package app.jobs

import app.crash.UserMetadata

/** Task for a worker; kind 20 writes the metadata's user id to its file if it changed since the last write. */
class SerialTask(private val metadata: UserMetadata, val kind: Int) : Runnable {
    override fun run() {
        val ref = metadata.storedValue
        val id = synchronized(ref) {
            // Unmarked means the current id was already written, so nothing happens.
            if (!ref.isMarked) return
            ref.reference.also { ref.set(it, false) }
        }
        // A null id deletes the file instead of writing it.
        if (id == null) metadata.file.delete() else metadata.file.writeText(id)
    }
}

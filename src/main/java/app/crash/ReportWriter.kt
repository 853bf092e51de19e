package app.crash

import app.concurrency.WorkerSet
import app.events.EventMetadata
import app.util.CrashEvent
import app.webview.pigeon.DeferredWebViewTask
import io.flutter.plugins.firebase.crashlytics.FlutterError

/** Writes non-fatal events to [diskWriter] on the disk worker. */
class ReportWriter(private val workers: WorkerSet) {
    val diskWriter = DiskWriter(EventStore())

    /**
     * Only queues the write; it reaches the store later on the disk worker, in order with other
     * disk writes.
     */
    fun persistNonFatal(error: FlutterError, thread: Thread, type: String, metadata: EventMetadata, flag: Boolean) =
        workers.diskWorker.execute(DeferredWebViewTask(1, diskWriter, CrashEvent(type, error, thread.name), metadata, flag))
}

package app.crash

import app.support.FieldPair
import java.util.concurrent.atomic.AtomicInteger

/** Crash-reporting core: its session controller, and the on-demand fatal errors recorded (first) and dropped (second). */
class CrashHandler(metadata: UserMetadata) {
    /**
     * First counts recorded on-demand fatal errors, second dropped ones; the controller shares
     * this pair.
     */
    val exceptionCounts = FieldPair(AtomicInteger(), AtomicInteger())

    val session = CrashController(metadata, exceptionCounts)

    /**
     * Wall-clock start; breadcrumb offsets are measured from it.
     */
    @JvmField val startTime = System.currentTimeMillis()

    /** Writes the breadcrumbs, in order with the disk writes. */
    @JvmField val backgroundWorker = BackgroundWorker(metadata.workers.diskWorker)

    /** Breadcrumb lines, each with its milliseconds since [startTime]. */
    val log = ArrayList<Pair<Long, String>>()
}

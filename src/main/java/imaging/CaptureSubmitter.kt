package imaging

import capture.CompleterCallback
import java.util.concurrent.ConcurrentLinkedQueue

/** The camera's queue of still captures; the camera completes them in order. */
class CaptureSubmitter {
    /**
     * FIFO and thread-safe, so submitting and completing may run on different threads; an empty
     * queue completes nothing.
     */
    private val queue = ConcurrentLinkedQueue<CompleterCallback>()

    fun submit(callback: CompleterCallback) {
        queue.add(callback)
    }

    /** Called by the camera when the oldest queued capture is done. */
    fun onCaptureCompleted() = queue.poll()?.onCaptureCompleted()
}

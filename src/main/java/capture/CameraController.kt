package capture

import android.hardware.camera2.CaptureResult
import completion.Completer
import imaging.CaptureSubmitter
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

/** The camera's controls, its capture queue and its capture-result listeners; its work runs on [executor]. */
class CameraController(@JvmField val executor: Executor) {
    /**
     * Copy-on-write, so a listener may remove itself while a result is being dispatched.
     */
    @JvmField val resultListeners = CopyOnWriteArrayList<ResultWaiter>()
    @JvmField val submitter = CaptureSubmitter()
    @JvmField val focusControl = FocusControl()
    @JvmField val flashControl = FlashControl()

    /** True from an AE precapture trigger until the capture is finished. */
    @Volatile var aePrecaptureActive = false
        /**
         * Only FocusControl and FlashControl change it.
         */
        private set

    /** How many times the session config was rebuilt and handed to the camera. */
    var sessionConfigVersion = 0
        private set

    inner class FocusControl {
        /** Triggers the AE precapture; [completer] completes when its capture does. */
        fun triggerAePrecapture(completer: Completer) {
            // Set before the submit, so it is already true even if the capture completes quickly.
            aePrecaptureActive = true
            submitter.submit(CompleterCallback(0, completer))
        }
    }

    inner class FlashControl {
        fun finishCapture() {
            // The only place the flag is cleared.
            aePrecaptureActive = false
        }
    }

    fun addCaptureResultListener(listener: ResultWaiter) {
        resultListeners += listener
    }

    fun removeCaptureResultListener(listener: ResultWaiter) {
        resultListeners -= listener
    }

    /** Hands a capture result from the camera to the listeners. */
    fun onCaptureResult(result: CaptureResult) = resultListeners.forEach { it.onCaptureResult(result) }

    /**
     * Returns the new count: the first rebuild yields 1.
     */
    fun updateSessionConfig() = ++sessionConfigVersion
}

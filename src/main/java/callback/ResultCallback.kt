package callback

import futures.FutureCallback
import logging.CameraLog
import recorder.RecorderHost

/** Kind 11: the configured encoder's surface becomes the recorder's ([owner]) while [target] is still its session. */
class ResultCallback(kind: Int, private val owner: Any?, private val target: Any?, flag: Boolean) : FutureCallback {
    override fun onSuccess(result: Any?) {
        val recorder = (owner as RecorderHost).recorder
        // Identity check: a result for an older session is dropped instead of replacing the
        // surface.
        if (recorder.encoderSession === target) recorder.encoderSurface = result
    }

    override fun onFailure(t: Throwable) = CameraLog.warn("Recorder", "VideoEncoder Setup error: $t", t)
}

package recorder

import app.camera.core.DispatchRunnable
import app.devices.ObserverSource
import processing.SurfaceOutput
import surface.PendingSurfaceRequest

/** Video source controller: the latest surface request and output, handed to its [recorder]; it also keeps the latest audio level. */
class VideoSourceController {
    var audioLevel = 0.0
    var surfaceRequest: PendingSurfaceRequest? = null
    var surfaceOutput: SurfaceOutput? = null
    var recorder: RecorderHost? = null

    /** Hands the request to the recorder (on its executor) when [notify] is set. */
    fun applySurface(request: PendingSurfaceRequest, output: SurfaceOutput, notify: Boolean) {
        // With no recorder attached, the request and output are dropped.
        val host = recorder ?: return
        // Without notify nothing is handed over; the handover runs on the recorder's sequential
        // executor, not the caller's thread.
        if (notify) host.recorder.executor.execute(DispatchRunnable(host, request, output, 13))
    }

    companion object {
        @JvmStatic
        fun currentValue(source: ObserverSource) = source.state.value
    }
}

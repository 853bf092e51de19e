package app.tasks

import android.view.Surface
import app.callbacks.SurfaceOutputHandle
import java.util.concurrent.Executor

/** Surface processor: renders on [executor] into the output surfaces registered with [renderer], kept per handle. */
class SurfaceRenderProcessor(val executor: Executor, val renderer: Renderer) {
    /**
     * Gets each output surface to draw into, and later gives it back.
     */
    interface Renderer {
        fun registerOutputSurface(surface: Surface)

        fun unregisterOutputSurface(surface: Surface)
    }

    /**
     * One surface per handle; a handle's surface is the one to unregister when it goes.
     */
    val outputSurfaces = HashMap<SurfaceOutputHandle, Surface>()
}

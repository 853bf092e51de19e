package app.consumers

import app.tasks.SurfaceRenderProcessor
import java.util.function.Consumer

/** Consumer of later events; kind 2: the output (processor, handle) closes, so its surface is unregistered and dropped. */
class DispatchConsumer(val first: Any?, val kind: Int, val second: Any?) : Consumer<Any?> {
    override fun accept(event: Any?) {
        val processor = first as SurfaceRenderProcessor
        // Unregisters only when the surface was still registered, so a repeated close does
        // nothing.
        processor.outputSurfaces.remove(second)?.let { processor.renderer.unregisterOutputSurface(it) }
    }
}

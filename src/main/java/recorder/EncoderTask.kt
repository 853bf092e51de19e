package recorder

import android.view.Surface
import completion.Completer
import media.EncoderSessionState
import processing.SurfaceOutput
import resolve.FutureResolver
import surface.PendingSurfaceRequest

/** Makes the session's encoder for [config] on its encoder executor and provides its input surface to [request]; a request already serviced gets none, and [output] is closed. */
class EncoderTask(
    private val session: EncoderSessionState,
    private val request: PendingSurfaceRequest,
    private val output: SurfaceOutput,
    private val factory: (EncoderConfig) -> Surface,
    private val config: EncoderConfig,
) : FutureResolver {
    override fun runCameraTask(completer: Completer): String {
        // Returns the label at once; the encoder is made and the completer set later on the
        // encoder executor.
        session.encoderProvider.execute {
            try {
                val surface = factory(config)
                if (request.provideSurface(surface)) {
                    completer.set(surface)
                } else {
                    // The new surface went unused, so the output is closed before the future
                    // fails.
                    output.close()
                    completer.setException(IllegalStateException("The surface request was already serviced"))
                }
            } catch (e: Exception) {
                // Factory failures fail the future instead of escaping into the encoder executor.
                completer.setException(e)
            }
        }
        // The label embeds the request's toString.
        return "ConfigureEncoder $request"
    }
}

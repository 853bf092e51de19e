package recorder

import android.view.Surface
import app.devices.ObserverSource
import executor.SequentialExecutor
import java.util.concurrent.Executor
import media.EncoderSessionState

/** Owns the [recorder] whose encoder session is rebuilt for each new surface request. */
class RecorderHost(@JvmField val recorder: Recorder) {
    /** Makes encoders with [encoderFactory] on [encoderProvider]; its video spec is the state of [videoSpecSource]; its sessions run on [executor]. */
    class Recorder(
        val encoderProvider: Executor,
        val executor: SequentialExecutor,
        val serialExecutor: Executor,
        val videoSpecSource: ObserverSource,
        val encoderFactory: (EncoderConfig) -> Surface,
    ) {
        /**
         * Each recorder starts with a fresh session in state 1. The sequential executor is passed
         * third, so it runs the session's callbacks.
         */
        var encoderSession = EncoderSessionState(encoderProvider, serialExecutor, executor)

        /** The configured encoder's input surface. */
        var encoderSurface: Any? = null
    }
}

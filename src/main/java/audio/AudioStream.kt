package audio

import java.io.Closeable
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/** The stream an audio source reads; once [released], its [input] is closed on [executor]. */
class AudioStream(val executor: Executor, val input: Closeable) {
    val released = AtomicBoolean()
}

package audio

import android.media.AudioRecord
import java.io.Closeable
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import recorder.AudioCallbackHolder

/** The stream an audio source reads from [audioRecord]; once [released], its [input] is closed on [executor]. Its [callback] hears of it on [callbackExecutor]. */
class AudioStream(val executor: Executor, val input: Closeable) {
    /**
     * Once true, checkNotReleased throws; atomic for cross-thread reads.
     */
    val released = AtomicBoolean()
    val started = AtomicBoolean()
    /**
     * Reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var audioRecord: AudioRecord
    var callback: AudioCallbackHolder? = null
    var callbackExecutor: Executor? = null
    var recordingCallback: RecordingCallback? = null

    fun checkNotReleased() = check(!released.get()) { "AudioStream has been released." }
}

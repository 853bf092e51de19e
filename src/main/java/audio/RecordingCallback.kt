package audio

import android.media.AudioManager
import android.media.AudioRecordingConfiguration

/** Tells [stream]'s callback, on its executor, whether the stream's recording is silenced. */
class RecordingCallback(private val stream: AudioStream) : AudioManager.AudioRecordingCallback() {
    override fun onRecordingConfigChanged(configs: List<AudioRecordingConfiguration>) {
        // Only this stream's own audio session matters; other sessions' configs are ignored.
        val config = configs.firstOrNull { it.clientAudioSessionId == stream.audioRecord.audioSessionId } ?: return
        // Nothing is told while the executor or callback is null.
        stream.callbackExecutor?.execute { stream.callback?.onSilenceStateChanged(config.isClientSilenced) }
    }
}

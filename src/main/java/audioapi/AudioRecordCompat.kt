package audioapi

import android.media.AudioRecord
import audio.RecordingCallback
import java.util.concurrent.Executor

/** Recording callbacks of an audio record (API 29 and above). */
object AudioRecordCompat {
    /**
     * The callback runs on executor.
     */
    @JvmStatic
    fun registerRecordingCallback(record: AudioRecord, executor: Executor, callback: RecordingCallback) =
        record.registerAudioRecordingCallback(executor, callback)

    /**
     * Pass the same callback instance that was registered.
     */
    @JvmStatic
    fun unregisterRecordingCallback(record: AudioRecord, callback: RecordingCallback) =
        record.unregisterAudioRecordingCallback(callback)
}

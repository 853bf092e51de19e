package app.audio

import audio.AudioStream

/** Task on an audio stream's executor; kind 3 releases the stream's input. */
class ProviderTask(private val stream: AudioStream, val kind: Int) : Runnable {
    /**
     * The kind is not checked; every instance closes the stream's input.
     */
    override fun run() = stream.input.close()
}

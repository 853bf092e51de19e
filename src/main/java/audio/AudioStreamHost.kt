package audio

/** Holds an audio source's stream. */
class AudioStreamHost(val stream: AudioStream)

package app.audio

/** Error of an audio source. */
class AudioSourceException(message: String) : Exception(message)

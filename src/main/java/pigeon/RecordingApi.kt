package pigeon

/** The host side of the Recording pigeon api. */
abstract class RecordingApi(val pigeonRegistrar: PigeonRegistrar) {
    /**
     * Each method takes the recording from args[0], and all of them reply null.
     */
    abstract fun close(recording: Any?)

    abstract fun pause(recording: Any?)

    abstract fun resume(recording: Any?)

    abstract fun stop(recording: Any?)
}

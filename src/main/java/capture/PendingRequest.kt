package capture

import recorder.EncoderCallback

/** A pending capture request: the callbacks of its capture config and its session listeners. */
class PendingRequest {
    /**
     * Both lists start empty and accept duplicates.
     */
    class Config {
        val callbacks = ArrayList<EncoderCallback>()
    }

    val config = Config()

    val listeners = ArrayList<EncoderCallback>()
}

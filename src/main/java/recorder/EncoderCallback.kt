package recorder

/** A callback registered on a pending request for surface updates. */
open class EncoderCallback

package recorder

/** The video encoder's configuration, for the encoder factory. */
class EncoderConfig

package channel

/** A method-channel handle; the upload controller's start-up task takes one and keeps none. */
class ChannelHandle

package app.player

/** New playback info, acknowledging [operationAcks] operations, with an optional position discontinuity. */
class PlaylistUpdate(val playbackState: PlaybackState, val operationAcks: Int, val positionDiscontinuity: Boolean, val discontinuityReason: Int)

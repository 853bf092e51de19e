package app.player

/** Player core: counts the operation acks still pending, masks the position meanwhile and applies new playback info. */
class PlayerCore(playbackState: PlaybackState, val holderSnapshots: List<HolderSnapshot>, private val listener: Listener) {
    fun interface Listener {
        fun onPlaybackInfoChanged(state: PlaybackState, timelineChangeReason: Int, discontinuity: Boolean, discontinuityReason: Int, discontinuityPositionUs: Long)
    }

    var playbackState = playbackState
        private set
    /**
     * Operation acks still expected; the position stays masked while this is above zero.
     */
    var pendingOperationAcks = 0
    var pendingDiscontinuityReason = 0
    var pendingDiscontinuity = false
    var maskingWindowIndex = -1
    var maskingWindowPositionMs = 0L
    val period = Period()

    fun updatePlaybackInfo(state: PlaybackState, timelineChangeReason: Int, discontinuity: Boolean, discontinuityReason: Int, discontinuityPositionUs: Long, oldMaskingWindowIndex: Int) {
        playbackState = state
        // State is stored before the listener runs, so the listener sees the new playbackState.
        listener.onPlaybackInfoChanged(state, timelineChangeReason, discontinuity, discontinuityReason, discontinuityPositionUs)
    }
}

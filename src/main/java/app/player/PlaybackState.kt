package app.player

import source.ExecutionEvent

/** Snapshot of playback: the timeline, the playing period and the requested and current positions. */
class PlaybackState(val timeline: Timeline, val periodId: ExecutionEvent, val requestedPositionUs: Long, val positionUs: Long)

package app.analytics

import source.ExecutionEvent

/** When an event happened, and the media period it concerns. */
data class EventTime(val realtimeMs: Long, val period: ExecutionEvent?)

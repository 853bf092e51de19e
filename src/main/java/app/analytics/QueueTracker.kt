package app.analytics

import source.ExecutionEvent

/** Tracks the player's media periods: the one being read. */
class QueueTracker {
    var readingPeriod: ExecutionEvent? = null
}

package app.video

/** One event of a recording. */
open class RecordEvent

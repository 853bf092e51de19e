package mediaevents

import source.ExecutionEvent

/** The window and media period that media events concern. */
class EventWindow(val windowIndex: Int, val periodId: ExecutionEvent?)

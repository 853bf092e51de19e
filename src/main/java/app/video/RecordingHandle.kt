package app.video

import java.util.function.Consumer

/** A recording whose [eventListener] gets its events. */
class RecordingHandle(val eventListener: Consumer<RecordEvent>)

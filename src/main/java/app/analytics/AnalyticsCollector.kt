package app.analytics

import android.os.SystemClock
import app.audioout.AudioPlayer
import app.eventlisteners.ListenerEvent
import java.util.concurrent.CopyOnWriteArrayList
import source.ExecutionEvent

/** For its [player], sends player events (each with its flag), stamped with the time and the media period they concern, to its listeners. */
class AnalyticsCollector(val queueTracker: QueueTracker) {
    var player: AudioPlayer? = null

    /**
     * Copy-on-write, so listeners can be added or removed while an event is being sent.
     */
    val listeners = CopyOnWriteArrayList<AnalyticsListener>()

    fun eventTimeFor(period: ExecutionEvent?) = EventTime(SystemClock.elapsedRealtime(), period)

    /**
     * The flag is not read here; every listener gets each event.
     */
    fun sendEvent(time: EventTime, flag: Int, event: ListenerEvent) = listeners.forEach { event(it, time) }
}

package routing

import app.callbacks.StreamEvent
import app.core.SourceHandle

/** Subscribes stream events for a source (the entry's key), active or not (its value), and keeps each subscription by source. */
class EventRouter {
    val subscriptions = HashMap<Any?, Any?>()

    fun dispatch(event: StreamEvent, entry: Map.Entry<*, *>) {
        // Only a value of exactly true counts as active; a later event for the same key replaces
        // its subscription.
        subscriptions[entry.key] = event.subscribe(entry.key as SourceHandle?, entry.value == true)
    }
}

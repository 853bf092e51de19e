package app.callbacks

import app.core.SourceHandle

/** A stream of events from a source; subscribing gives the subscription. */
interface StreamEvent {
    /**
     * Source may be null; the returned subscription is untyped and may be null.
     */
    fun subscribe(source: SourceHandle?, active: Boolean): Any?
}

package app.audioout

/** Audio renderer; its events go out through [eventDispatcher]. */
class AudioRenderer(val eventDispatcher: EventDispatcher)

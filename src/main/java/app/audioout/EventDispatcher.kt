package app.audioout

/** Dispatches an audio renderer's events to the player's [listener], posted on [handler] (none: they are dropped). */
class EventDispatcher(val handler: android.os.Handler?, val listener: AudioPlayer.ComponentListener)

package app.videocall

/** When and where in the playback an event happened. */
class EventContext

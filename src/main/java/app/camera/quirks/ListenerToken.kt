package app.camera.quirks

/** Identifies a registered listener. */
class ListenerToken

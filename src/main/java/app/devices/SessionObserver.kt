package app.devices

/** Observer of an encoder session. */
open class SessionObserver

package app.camera.core

/** Listener of a request's future. */
class RequestListener

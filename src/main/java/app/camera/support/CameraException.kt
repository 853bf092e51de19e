package app.camera.support

/**
 * Carries no message or cause; only its type tells the error.
 */
class CameraException : Exception()

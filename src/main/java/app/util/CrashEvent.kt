package app.util

/** A crash or non-fatal event to persist: its type, error and thread. */
class CrashEvent(val type: String? = null, val error: Throwable? = null, val thread: String? = null)

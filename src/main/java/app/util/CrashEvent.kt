package app.util

/** A crash or non-fatal event to persist. */
class CrashEvent

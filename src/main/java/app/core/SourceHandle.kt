package app.core

/** Identifies a source that a holder follows. */
class SourceHandle

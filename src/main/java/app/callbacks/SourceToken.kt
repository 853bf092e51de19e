package app.callbacks

/** Identifies one pending source by its identity. */
class SourceToken

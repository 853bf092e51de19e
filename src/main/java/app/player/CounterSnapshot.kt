package app.player

/** Decoder counters; their updates hold this object's monitor. */
class CounterSnapshot

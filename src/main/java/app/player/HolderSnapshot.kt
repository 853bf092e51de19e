package app.player

/** Holder of one playlist item's source, with its latest timeline. */
class HolderSnapshot(var timeline: Timeline)

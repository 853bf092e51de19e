package app.snapshots

/** One state value pushed to observers. */
class StateSnapshot(@JvmField val value: Any?)

package loading

/** A state that any new state replaces. */
class ReplaceableStatus(level: Int) : LoadStatus(level)

package loading

/** A state that only a higher level replaces. */
class LeveledStatus(level: Int) : LoadStatus(level)

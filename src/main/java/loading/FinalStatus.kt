package loading

/** A terminal state that is kept. */
class FinalStatus(level: Int) : LoadStatus(level)

package loading

/** A loading state; a higher [level] is further along. */
abstract class LoadStatus(@JvmField val level: Int)

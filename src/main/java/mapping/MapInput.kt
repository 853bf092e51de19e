package mapping

/** The input of a mapping. */
class MapInput(@JvmField val value: Any?)

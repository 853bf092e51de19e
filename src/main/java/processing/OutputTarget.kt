package processing

/** The downstream target; type 2 is video capture. */
class OutputTarget(@JvmField val targetType: Int)

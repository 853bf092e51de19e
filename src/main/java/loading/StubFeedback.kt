package loading

/** Scroll feedback that gives none, for releases before API 35. */
class StubFeedback(@JvmField val kind: Int)

package holder

/** Two references, cleared together to let go of them. */
class ReferencePair(@JvmField var first: Any?, @JvmField var second: Any?)

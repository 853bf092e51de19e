package toolbar

/** Holds the object a deferred toolbar action works on. */
class ToolbarDelegate(@JvmField val target: Any?)

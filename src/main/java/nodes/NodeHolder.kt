package nodes

/**
 * Holds a single node, which may be null, fixed at construction.
 */
class NodeHolder(@JvmField val node: Any?)

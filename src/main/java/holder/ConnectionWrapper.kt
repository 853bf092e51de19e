package holder

/** A service connection handed on to a deferred callback. */
class ConnectionWrapper(@JvmField val connection: Any)

package connection

/** Why a service connection failed. */
class ConnectionOutcome(@JvmField val errorCode: Int)

package connection

import api.ConnectionFailureListener

/** A sign-in flow; its [callbacks] hear when the connection fails. */
class SignInHandler(@JvmField val callbacks: ConnectionFailureListener)

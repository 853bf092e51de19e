package api

import connection.ConnectionOutcome

/** Told when a service connection failed. */
interface ConnectionFailureListener {
    /**
     * Called with the failed outcome; nothing here retries the connection.
     */
    fun onConnectionFailed(result: ConnectionOutcome)
}

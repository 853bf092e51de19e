package connection

import client.ApiClient

/** A connection to an API service through its [client]. */
class ApiConnection(@JvmField val client: ApiClient) {
    /**
     * Reconnects through the same client; no new client is made.
     */
    fun reconnect() = client.connect()
}

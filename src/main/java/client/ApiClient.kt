package client

/** The client of an API service. */
abstract class ApiClient {
    abstract fun connect()

    /**
     * Subclasses get the reason for the disconnect as plain text.
     */
    abstract fun disconnect(reason: String)
}

package common

/** An API client bound to its service. */
abstract class ServiceClient(private val service: Any) {
    /**
     * Gives back the service this client was made with, unchanged.
     */
    fun getService(): Any = service
}

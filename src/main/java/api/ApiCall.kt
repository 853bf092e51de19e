package api

/** A remote API call, run with the connected client and the completion of its task. */
interface ApiCall {
    /**
     * Both arguments are Any?, so the implementation must cast them itself.
     */
    fun accept(client: Any?, completion: Any?)
}

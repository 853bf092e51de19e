package app.requests

/** The result of a request, carrying its code (-3 when there is none). */
data class RequestResult(val code: Int)

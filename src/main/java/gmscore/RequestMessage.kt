package gmscore

import android.os.Bundle

/** Request [requestId] to Play services: operation [what] with [data]. */
class RequestMessage(val requestId: Int, val what: Int, val data: Bundle, kind: Int)

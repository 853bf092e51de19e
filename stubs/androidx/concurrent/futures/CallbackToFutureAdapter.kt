// Stand-in for androidx's CallbackToFutureAdapter: a future that the resolver completes.
package androidx.concurrent.futures

import completion.Completer
import pending.PendingFuture
import resolve.FutureResolver

class CallbackToFutureAdapter {
    companion object {
        @JvmStatic
        fun getFuture(resolver: FutureResolver): PendingFuture {
            val completer = Completer()
            try {
                resolver.runCameraTask(completer)
            } catch (e: Exception) {
                completer.setException(e)
            }
            return completer.future
        }
    }
}

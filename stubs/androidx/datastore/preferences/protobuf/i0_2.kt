// Stand-in for androidx's callback-to-future adapter (obfuscated name): a future that the resolver completes.
package androidx.datastore.preferences.protobuf

import completion.Completer
import pending.PendingFuture
import resolve.FutureResolver

class i0_2 {
    companion object {
        @JvmStatic
        fun k(resolver: FutureResolver): PendingFuture {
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

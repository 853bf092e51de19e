package futures

import completion.Completer
import pending.PendingFuture

/**
 * One shared, completed future; setting or cancelling it again has no effect.
 */
object ImmediateFuture {
    /** Already done, with null. */
    @JvmField
    val EMPTY: PendingFuture = Completer().apply { set(null) }.future
}

package Y5

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Contexts: [u] is the empty one. */
object j_2 {
    @JvmField
    val u: CoroutineContext = EmptyCoroutineContext
}

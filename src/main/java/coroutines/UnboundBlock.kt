package coroutines

import kotlin.coroutines.Continuation

/** A block wrapped for a runner ([BlockRunner]); made unbound, with no completion. */
class UnboundBlock(block: (Any?, Any?) -> Any?, completion: Continuation<Any?>?) : (Any?, Any?) -> Any? by block

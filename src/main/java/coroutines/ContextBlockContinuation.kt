package coroutines

import kotlin.coroutines.CoroutineContext

/** [BlockContinuation] in a context that is not empty. */
class ContextBlockContinuation(completion: ResumeTarget, context: CoroutineContext, block: (Any?, Any?) -> Any?, receiver: ResumeTarget?) :
    BlockContinuation(block, completion, receiver, context)

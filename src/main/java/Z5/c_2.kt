package Z5

import kotlin.coroutines.CoroutineContext

/** [b_2] in a context that is not empty. */
class c_2(completion: p6.a_2, context: CoroutineContext, block: g6.p_2, receiver: p6.a_2?) : b_2(block, completion, receiver, context)

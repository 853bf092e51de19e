package B0

/** A block wrapped for a runner ([x0.i_2]); made unbound, with no completion. */
class g_2(block: g6.p_2, completion: Y5.d_2?) : g6.p_2 by block

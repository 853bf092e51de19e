package B0

/** Wraps a block for a runner ([x0.i_2]); [completion] is null until a run binds one. */
class g_2(block: g6.p_2, completion: Y5.d_2?) : g6.p_2 by block

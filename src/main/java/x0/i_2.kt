package x0

/** Runs a wrapped block with itself as the receiver and the given continuation. */
open class i_2 {
    fun b(block: B0.g_2, continuation: a6.c_2): Any? = block(this, continuation)
}

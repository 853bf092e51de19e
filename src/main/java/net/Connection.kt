package net

import java.lang.ref.Reference
import java.net.Socket

/** A pooled connection: the calls using it (weakly held) and when it went idle. */
class Connection(@JvmField val socket: Socket) {
    @JvmField val allocations = ArrayList<Reference<Any>>()
    /**
     * Set at construction and again by the pool when the allocation list becomes empty.
     */
    @JvmField var idleAtNanos = System.nanoTime()
}

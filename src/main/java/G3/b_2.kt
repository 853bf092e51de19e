package G3

/** An Int list over the window [v, w) of the array [u]. */
class b_2(@JvmField val v: Int, @JvmField val w: Int, @JvmField val u: IntArray) : java.util.AbstractList<Int>(), RandomAccess {
    override val size: Int get() = w - v

    override fun get(index: Int): Int = u[v + index]
}

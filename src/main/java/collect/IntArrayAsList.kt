package collect

/** An Int list over the window [start, end) of the array [array]. */
class IntArrayAsList(@JvmField val start: Int, @JvmField val end: Int, @JvmField val array: IntArray) : java.util.AbstractList<Int>(), RandomAccess {
    /**
     * Start 2 and end 5 give size 3, covering array[2] to array[4].
     */
    override val size: Int get() = end - start

    override fun get(index: Int): Int = array[start + index]
}

// Stand-in for recyclerview's StaggeredGridLayoutManager: its posted check for gaps between spans (H).
package androidx.recyclerview.widget

class StaggeredGridLayoutManager(spanCount: Int) {
    /** Where each span's items end. */
    @JvmField val spanEnds = IntArray(spanCount)
    @JvmField var layoutRequested = false

    /** Spans that end unevenly have a gap: a new layout is asked for. */
    fun H() = (spanEnds.distinct().size > 1).also { if (it) layoutRequested = true }
}

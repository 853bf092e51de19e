package scroll

import android.view.View
import android.view.ViewPropertyAnimator

/** A list's item animator: pending item views to remove, move, change and add, run as batches (kind 15). */
class DefaultAnimator {
    @JvmField val pendingRemovals = ArrayList<View>()
    @JvmField val pendingMoves = ArrayList<View>()
    @JvmField val pendingChanges = ArrayList<View>()
    @JvmField val pendingAdditions = ArrayList<View>()
    @JvmField val movesList = ArrayList<ArrayList<View>>()
    @JvmField val changesList = ArrayList<ArrayList<View>>()
    @JvmField val additionsList = ArrayList<ArrayList<View>>()
    @JvmField var removeDuration = 120L
    @JvmField var moveDuration = 250L
    @JvmField var changeDuration = 250L

    /**
     * Removal fades out with no delay, ahead of the delayed moves, changes and additions.
     */
    fun animateRemove(item: Any) = animate(item, 0, removeDuration) { alpha(0f) }

    /** Slides a moved item from its offset back into place. */
    fun animateMove(item: Any, delay: Long) = animate(item, delay, moveDuration) { translationX(0f).translationY(0f) }

    fun animateChange(item: Any, delay: Long) = animate(item, delay, changeDuration) { alpha(1f) }

    /**
     * Additions reuse removeDuration rather than having a duration of their own.
     */
    fun animateAdd(item: Any, delay: Long) = animate(item, delay, removeDuration) { alpha(1f) }

    /**
     * Every call starts at once; only the start delay orders the batches.
     */
    private fun animate(item: Any, delay: Long, duration: Long, to: ViewPropertyAnimator.() -> ViewPropertyAnimator) =
        (item as View).animate().to().setStartDelay(delay).setDuration(duration).start()
}

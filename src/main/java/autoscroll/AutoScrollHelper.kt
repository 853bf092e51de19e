package autoscroll

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ListView
import app.dispatch.DispatchTask

/** Scrolls [listView] while a touch is held near its edge: one frame per run of kind 22. */
class AutoScrollHelper(@JvmField val listView: ListView) {
    @JvmField val target: View = listView
    @JvmField val scroller = ClampedScroller(500, 500)
    @JvmField var animating = false
    @JvmField var needsReset = false
    @JvmField var needsCancel = false

    /** Scrolls at up to [speed] px per ms (negative: up). */
    fun start(speed: Float) {
        scroller.deltaY = speed
        // Already animating: only the speed changes; no second frame task is posted.
        if (animating) return
        animating = true
        needsReset = true
        needsCancel = true
        // Posts the first frame; later frames come from the kind 22 runs.
        target.postOnAnimation(DispatchTask(this, 22))
    }

    /** Ramps the speed down to a stop. */
    fun stop() {
        val now = AnimationUtils.currentAnimationTimeMillis()
        // Freezes the curve at its current value so the ramp-down starts there, not from zero.
        scroller.stopValue = scroller.getValueAt(now)
        scroller.stopTime = now
    }

    /**
     * Direction 1 checks scrolling down, -1 up; zero speed never animates.
     */
    fun shouldAnimate() = scroller.deltaY != 0f && listView.canScrollList(if (scroller.deltaY > 0) 1 else -1)
}

package scroll

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator

/** The fast-scroll thumb: its alpha fades in on show(); the hide task (kind 14) fades it out. State: 0 hidden, 1 showing, 2 shown, 3 hiding. */
class FastScroller {
    @JvmField var animationState = 0
    @JvmField val showHideAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)

    init {
        showHideAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // A finished show leaves the thumb shown and a finished hide leaves it hidden;
                // cancel also ends the animator, so the state settles.
                animationState = when (animationState) { 1 -> 2; 3 -> 0; else -> animationState }
            }
        })
    }

    fun show() {
        // Already showing or shown, so the fade is not restarted.
        if (animationState == 1 || animationState == 2) return
        showHideAnimator.cancel()
        animationState = 1
        // Starts from the current alpha, so a show that interrupts a hide continues without a
        // jump.
        showHideAnimator.setFloatValues(showHideAnimator.animatedValue as Float, 1f)
        showHideAnimator.setDuration(500).start()
    }
}

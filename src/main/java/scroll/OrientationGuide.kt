package scroll

import android.view.View

/** Child edges and total space along the list's orientation. */
interface OrientationGuide {
    fun decoratedStart(view: View): Int

    fun decoratedEnd(view: View): Int

    /**
     * Space along the orientation that children's decorated edges are measured against.
     */
    fun totalSpace(): Int
}

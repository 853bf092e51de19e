package app.video

import android.view.Surface

/** A sink whose [target] takes each new surface. */
class SurfaceSink(val target: Target) {
    fun interface Target {
        /**
         * Takes each new surface as it arrives, once per surface.
         */
        fun applySurface(surface: Surface)
    }
}

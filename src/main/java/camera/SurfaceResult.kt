package camera

import android.view.Surface

/** Code 0: the surface was used; 1: its request was cancelled. */
class SurfaceResult(@JvmField val code: Int, @JvmField val surface: Surface)

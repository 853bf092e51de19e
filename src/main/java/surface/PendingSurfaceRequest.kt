package surface

import android.view.Surface

/** A request for a surface: serviced once one is provided, or once it is declined. */
class PendingSurfaceRequest {
    var surface: Surface? = null
        private set
    private var serviced = false

    @Synchronized
    fun isServiced() = serviced

    @Synchronized
    fun provideSurface(surface: Surface) = (!serviced).also { if (it) this.surface = surface; serviced = true }

    @Synchronized
    fun willNotProvideSurface() = (!serviced).also { serviced = true }
}

package app.camera.device

import app.camera.quirks.QuirkProvider
import quirks.DeviceQuirks

/** The device's quirks, as found in [DeviceQuirks.current]. */
object QuirkManager {
    /**
     * Reads DeviceQuirks.current on every lookup, not once at startup.
     */
    @JvmField val quirks = QuirkProvider { DeviceQuirks.current.get(it) }
}

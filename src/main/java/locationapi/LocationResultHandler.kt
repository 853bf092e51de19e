package locationapi

import locationplugin.LocationServiceHolder

/** Consumes a location result for the plug-in held by the holder. */
interface LocationResultHandler {
    /**
     * Receives the holder, whose locationState may be null.
     */
    fun handle(holder: LocationServiceHolder)
}

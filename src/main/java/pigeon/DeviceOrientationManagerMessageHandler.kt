package pigeon

/** Serves the DeviceOrientationManager channel that [index] picks, in channel order. */
class DeviceOrientationManagerMessageHandler(private val api: DeviceOrientationManagerApi, index: Int) : IndexedHandler(index) {
    /**
     * Any index above 3, and any negative one, serves getUiOrientation; indexes 1 and 2 reply
     * null.
     */
    override fun call(args: List<Any?>): Any? = when (index) {
        0 -> api.pigeon_defaultConstructor()
        1 -> api.startListeningForDeviceOrientationChange(args[0])
        2 -> api.stopListeningForDeviceOrientationChange(args[0])
        3 -> api.getDefaultDisplayRotation(args[0])
        else -> api.getUiOrientation(args[0])
    }
}

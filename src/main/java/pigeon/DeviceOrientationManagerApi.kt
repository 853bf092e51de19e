package pigeon

/** The host side of the DeviceOrientationManager pigeon api. */
abstract class DeviceOrientationManagerApi(val pigeonRegistrar: PigeonRegistrar) {
    abstract fun pigeon_defaultConstructor(): Any?

    abstract fun startListeningForDeviceOrientationChange(manager: Any?)

    abstract fun stopListeningForDeviceOrientationChange(manager: Any?)

    /**
     * The rotation goes to Dart as a Long; this class checks no range.
     */
    abstract fun getDefaultDisplayRotation(manager: Any?): Long

    abstract fun getUiOrientation(manager: Any?): String
}

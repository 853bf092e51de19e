package F5

import io.flutter.plugin.common.MessageCodec

/** The host side of the DeviceOrientationManager pigeon api; its registrar [a] gives the channel codec. */
abstract class d_2(@JvmField val a: Registrar) {
    fun interface Registrar {
        fun a(): MessageCodec<Any?>
    }

    abstract fun pigeon_defaultConstructor(): Any?

    abstract fun startListeningForDeviceOrientationChange(manager: Any?)

    abstract fun stopListeningForDeviceOrientationChange(manager: Any?)

    abstract fun getDefaultDisplayRotation(manager: Any?): Long

    abstract fun getUiOrientation(manager: Any?): String
}

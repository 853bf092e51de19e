package camera

import io.flutter.plugin.common.MessageCodec

/** The host side of the CameraSelector and VideoCapture pigeon apis; [registrar] gives the channel codec. */
abstract class CameraApiHost(val registrar: Registrar) {
    fun interface Registrar {
        fun codec(): MessageCodec<Any?>
    }

    /**
     * CameraSelector methods, served by CameraSelectorHandler indexes 0 to 3 in this order.
     */
    abstract fun pigeon_defaultConstructor(requireLensFacing: Any?): Any?

    abstract fun defaultBackCamera(): Any?

    abstract fun defaultFrontCamera(): Any?

    abstract fun filter(selector: Any?, cameraInfos: List<Any?>): List<Any?>

    /**
     * VideoCapture methods, served by VideoCaptureHandler indexes 0, 1 and 2.
     */
    abstract fun withOutput(videoOutput: Any?): Any?

    abstract fun getOutput(videoCapture: Any?): Any?

    abstract fun setTargetRotation(videoCapture: Any?, rotation: Long)
}

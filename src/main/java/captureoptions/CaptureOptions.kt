package captureoptions

import android.hardware.camera2.CaptureRequest
import cameraconfig.ConfigOption

/** Config options for capture-request keys. */
object CaptureOptions {
    @JvmStatic
    fun optionFor(key: CaptureRequest.Key<*>) = ConfigOption("camera2.captureRequest.option." + key.name, key)
}

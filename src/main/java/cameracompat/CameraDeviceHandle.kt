package cameracompat

import android.hardware.camera2.CameraDevice
import android.os.Handler

/** A camera device and the handler its callbacks run on (null: the calling thread). */
class CameraDeviceHandle(@JvmField val device: CameraDevice, @JvmField val handler: Handler?)

package app.support

import android.hardware.camera2.CameraCaptureSession
import android.os.Handler

/** A capture session with the handler its callbacks run on (null: the caller's thread). */
class SessionCompat(@JvmField val session: CameraCaptureSession, @JvmField val handler: Handler?)

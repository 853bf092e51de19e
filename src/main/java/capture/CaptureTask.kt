package capture

import handles.MultiRoleHandle

/** A submitted capture: its handle's extra is the pipe, its callback is told when it ends. */
class CaptureTask(@JvmField val handle: MultiRoleHandle, @JvmField val callback: Callback) {
    /**
     * Told once the submitted capture ends; takes no result or error.
     */
    fun interface Callback {
        fun onComplete()
    }
}

package app.camera.core

import usecase.ImageAvailableListener

/** Kind 4: tells the listener that the holder has an image. */
class ListenerTask(private val holder: MultiRoleHolder, @JvmField val kind: Int, private val listener: ImageAvailableListener) : Runnable {
    /**
     * The listener gets the holder, on whatever thread runs this task.
     */
    override fun run() = listener.onImageAvailable(holder)
}

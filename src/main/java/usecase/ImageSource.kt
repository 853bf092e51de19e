package usecase

import android.view.Surface
import camera.CameraImage
import java.util.concurrent.Executor

interface ImageSource {
    /**
     * Both acquire methods may return null, so callers must check the result.
     */
    fun acquireLatestImage(): CameraImage?

    fun acquireNextImage(): CameraImage?

    fun close()

    fun imageFormat(): Int

    fun clearListener()

    fun getHeight(): Int

    fun getWidth(): Int

    fun getSurface(): Surface

    fun setListener(e0: ImageAvailableListener, executor: Executor)

    fun maxImages(): Int
}

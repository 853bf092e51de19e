// Stand-in for CameraX's AndroidImageReaderProxy: hands out an ImageReader's images as CameraImages.
package androidx.camera.core

import android.media.Image
import android.media.ImageReader
import android.view.Surface
import camera.CameraImage
import java.util.concurrent.Executor
import metadata.ImmutableImageInfo
import usecase.TagBundle

class AndroidImageReaderProxy(private val reader: ImageReader) {
    val width: Int get() = reader.width
    val height: Int get() = reader.height
    val surface: Surface get() = reader.surface

    fun acquireLatestImage() = wrap(reader.acquireLatestImage())

    fun acquireNextImage() = wrap(reader.acquireNextImage())

    fun close() = reader.close()

    fun getImageFormat() = reader.imageFormat

    fun clearOnImageAvailableListener() = reader.setOnImageAvailableListener(null, null)

    fun setOnImageAvailableListener(task: Runnable, executor: Executor) = reader.setOnImageAvailableListener({ executor.execute(task) }, null)

    fun getMaxImages() = reader.maxImages

    private fun wrap(image: Image?): CameraImage? = image?.let {
        object : CameraImage {
            override fun imageInfo() = ImmutableImageInfo(null, TagBundle.EMPTY, it.timestamp)

            override fun getWidth() = it.width

            override fun getHeight() = it.height
        }
    }
}

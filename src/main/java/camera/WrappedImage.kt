package camera

import android.util.Size
import imageinfo.ImageInfoWrapper

/** An image with its own size and tagged info. */
class WrappedImage(@JvmField val image: CameraImage, private val size: Size, @JvmField val info: ImageInfoWrapper) : CameraImage {
    override fun imageInfo() = info.info

    /**
     * Width and height come from size, not from the wrapped image.
     */
    override fun getWidth() = size.width

    override fun getHeight() = size.height
}

package camera

import metadata.ImmutableImageInfo

/**
 * Each implementation reports its own info and dimensions; see WrappedImage.
 */
interface CameraImage {
    fun imageInfo(): ImmutableImageInfo

    fun getWidth(): Int

    fun getHeight(): Int
}

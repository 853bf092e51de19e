package imageinfo

import metadata.ImmutableImageInfo

/**
 * Holds one image info; the reference is fixed at construction.
 */
class ImageInfoWrapper(@JvmField val info: ImmutableImageInfo)

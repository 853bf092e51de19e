package usecase

fun interface ImageAvailableListener {
    /**
     * The source may be null; check it before acquiring an image.
     */
    fun onImageAvailable(source: ImageSource?)
}

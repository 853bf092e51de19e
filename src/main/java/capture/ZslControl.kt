package capture

import camera.CameraImage
import java.util.ArrayDeque

/** Zero-shutter lag: keeps the latest camera frames for a still capture to take. */
class ZslControl {
    @JvmField val imageRing = ImageRing(3)

    /** Frames, oldest first; when full, the oldest makes room. */
    class ImageRing(private val capacity: Int) : ArrayDeque<CameraImage>() {
        @Synchronized
        fun enqueue(image: CameraImage) {
            // Drops the oldest at capacity, so at most 3 frames are held.
            if (size == capacity) pollFirst()
            addLast(image)
        }
    }
}

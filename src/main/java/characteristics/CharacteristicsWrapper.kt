package characteristics

import android.hardware.camera2.CameraCharacteristics

/** A camera's characteristics; a device may throw while reading a key. */
open class CharacteristicsWrapper(private val characteristics: CameraCharacteristics) {
    /**
     * Null when the device does not list the key; subclasses may override.
     */
    open fun <T> get(key: CameraCharacteristics.Key<T>): T? = characteristics.get(key)
}

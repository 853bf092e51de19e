package capture

/**
 * Volatile flags read across threads; both start false.
 */
class CaptureState {
    @Volatile @JvmField var aborted = false
    @Volatile @JvmField var aePrecaptureTriggered = false
}

package capture

class CaptureState {
    @Volatile @JvmField var aborted = false
}

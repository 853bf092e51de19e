package camera

/** Ordinal and name of a capture session state. */
object SessionStates {
    @JvmStatic
    fun ordinalOf(state: CaptureSessionController.State) = state.ordinal

    @JvmStatic
    fun nameOf(state: CaptureSessionController.State) = state.name
}

package camera

/** A capture session: its state, guarded by [sessionLock], and the opener that starts it. */
class CaptureSessionController {
    enum class State { UNINITIALIZED, INITIALIZED, GET_SURFACE, OPENING, OPENED, CLOSED, RELEASING, RELEASED }

    /** Opens the session; once stopped it opens nothing more. */
    class Opener {
        @Volatile
        var stopped = false
            private set

        fun stop() {
            stopped = true
        }
    }

    @JvmField
    val sessionLock = Any()

    @JvmField
    val opener = Opener()

    @JvmField
    var state = State.UNINITIALIZED

    fun finishClose() {
        // Moves straight to RELEASED from any state.
        state = State.RELEASED
    }
}

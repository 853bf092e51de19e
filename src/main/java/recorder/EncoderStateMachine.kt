package recorder

import util.CaptureStateUtil

object EncoderStateMachine {
    /**
     * Indexed by CaptureStateUtil.ordinal; an index out of range names UNKNOWN.
     */
    private val NAMES = arrayOf("NOT_INITIALIZED", "INITIALIZING", "PENDING_RELEASE", "READY", "RELEASED")

    /** The name of an encoder session state (1 to 5). */
    @JvmStatic
    fun name(state: Int) = NAMES.getOrElse(CaptureStateUtil.ordinal(state)) { "UNKNOWN" }
}

package loading

import retry.RetryDecision

/** Runs loads; its callbacks answer errors with a retry decision. */
class LoadScheduler {
    companion object {
        /**
         * Shared decision for callbacks that give up after an error.
         */
        @JvmField
        val DONT_RETRY = RetryDecision(false)
    }
}

package loading

/** Nothing loading yet. */
class IdleStatus private constructor() : LoadStatus(0) {
    companion object {
        /**
         * The one shared idle state, at level 0.
         */
        @JvmField
        val INSTANCE = IdleStatus()
    }
}

package measurement

/** The measurement runtime: session state, log, event logger and session tracker. */
class MeasurementService {
    @JvmField
    var collectionEnabled = true

    @JvmField
    val state = SessionState()

    @JvmField
    val logger = MeasurementLogger()

    @JvmField
    val eventLogger = EventLogger()

    private val tracker = SessionTracker()

    fun isEnabled() = collectionEnabled

    fun sessionTracker() = tracker

    companion object {
        @JvmStatic
        fun requireState(state: SessionState?) = requireCreated(state)

        @JvmStatic
        fun requireLogger(logger: MeasurementLogger?) = requireCreated(logger)

        @JvmStatic
        fun requireEventLogger(eventLogger: EventLogger?) = requireCreated(eventLogger)

        /**
         * Only null fails; initialization is not checked.
         */
        private fun requireCreated(component: Any?) = checkNotNull(component) { "Component not created" }
    }
}

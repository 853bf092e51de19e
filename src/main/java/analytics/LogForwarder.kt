package analytics

/** Hands log calls to the measurement runtime's log. */
class LogForwarder(@JvmField val runtime: MeasurementRuntime)

package measurement

/** The client side of measurement: posts work to its worker for the service, if there is one. */
class ClientComponent(@JvmField val measurementService: MeasurementService?, private val worker: WorkerScheduler) {
    /**
     * Always present, even when measurementService is null.
     */
    fun worker() = worker
}

package analytics

/** The measurement runtime; its [log] has one channel per level and target. */
class MeasurementRuntime(tag: String) {
    @JvmField
    val log = MeasurementLog(tag)

    companion object {
        @JvmStatic
        fun checkInitialized(component: Any?) {
            // Throws IllegalStateException when the component is null, before anything uses it.
            checkNotNull(component) { "Component not created" }
        }
    }
}

package measurement

/** A component of [controller]: counted as expected when made and as initialized when initialized. */
open class UploadComponent(private val controller: UploadController) : Component(controller.provider) {
    init {
        // Counted at construction, so expectedCount minus initializedCount gives the components
        // still uninitialized.
        controller.expectedCount++
    }

    override fun initialize() {
        super.initialize()
        controller.initializedCount++
    }
}

package builders

import cameraconfig.ReadableOptions

/** A builder that exposes the option set it fills. */
interface ConfigBuilder {
    /**
     * Returns the option set the builder fills, so writes to it change the builder.
     */
    fun getMutableConfig(): ReadableOptions
}

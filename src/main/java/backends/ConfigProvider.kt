package backends

/**
 * Supplies a configuration value on request; the value may be null.
 */
fun interface ConfigProvider {
    fun get(): Any?
}

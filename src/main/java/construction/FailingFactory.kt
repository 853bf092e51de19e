package construction

/** Fails with its message when an instance is asked for (0: uninstantiable type, 1: inaccessible constructor). */
class FailingFactory(private val message: String, @JvmField val kind: Int) : ObjectFactory {
    /**
     * Throws on every call; kind does not change the exception.
     */
    override fun construct(): Any? = throw IllegalStateException(message)
}

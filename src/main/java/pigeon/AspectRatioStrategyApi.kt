package pigeon

/** The host side of the AspectRatioStrategy pigeon api. */
abstract class AspectRatioStrategyApi(val pigeonRegistrar: PigeonRegistrar) {
    /**
     * Handler index 0; both arguments arrive untyped from the channel.
     */
    abstract fun pigeon_defaultConstructor(preferredAspectRatio: Any?, fallbackRule: Any?): Any?

    abstract fun ratio_16_9FallbackAutoStrategy(): Any?

    abstract fun ratio_4_3FallbackAutoStrategy(): Any?

    abstract fun getFallbackRule(strategy: Any?): Any?

    abstract fun getPreferredAspectRatio(strategy: Any?): Any?
}

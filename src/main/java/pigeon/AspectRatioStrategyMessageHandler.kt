package pigeon

/** Serves the AspectRatioStrategy channel that [index] picks, in channel order. */
class AspectRatioStrategyMessageHandler(private val api: AspectRatioStrategyApi, index: Int) : IndexedHandler(index) {
    /**
     * Indexes 0 to 3 match explicitly; any other index, negatives included, serves
     * getPreferredAspectRatio.
     */
    override fun call(args: List<Any?>): Any? = when (index) {
        0 -> api.pigeon_defaultConstructor(args[0], args[1])
        1 -> api.ratio_16_9FallbackAutoStrategy()
        2 -> api.ratio_4_3FallbackAutoStrategy()
        3 -> api.getFallbackRule(args[0])
        else -> api.getPreferredAspectRatio(args[0])
    }
}

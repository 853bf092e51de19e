package app.player

/** Details of one period: where its window starts, relative to the period. */
class Period {
    /**
     * In microseconds; zero until a timeline fills it.
     */
    var windowOffsetUs = 0L
}

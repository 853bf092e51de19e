package app.player

/** What is played, as periods; [getPeriod] fills a period's details for its uid. */
abstract class Timeline {
    abstract fun isEmpty(): Boolean

    /**
     * Writes the details into the given period rather than making a new one.
     */
    abstract fun getPeriod(uid: Any?, period: Period): Period
}

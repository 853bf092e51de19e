package source

/** Identifies a media period: its uid, and the ad group it plays if it is an ad. */
data class ExecutionEvent(val uid: Any?, val adGroupIndex: Int = -1) {
    /**
     * Only -1 means not an ad; adGroupIndex 0 is an ad.
     */
    fun isAd() = adGroupIndex != -1
}

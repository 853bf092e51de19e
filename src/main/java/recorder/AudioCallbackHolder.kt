package recorder

/** Hears of an audio stream's silencing. */
fun interface AudioCallbackHolder {
    /**
     * True when the stream became silenced, false when sound returned.
     */
    fun onSilenceStateChanged(silenced: Boolean)
}

package media

/** A group of tracks of one stream, each with its format. */
class TrackBundle(vararg formats: StreamFormat) {
    /**
     * Only the count is kept; the formats themselves are not stored.
     */
    @JvmField val length = formats.size
}

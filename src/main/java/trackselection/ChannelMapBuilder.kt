package trackselection

import collect.ObjectList
import media.TrackBundle

/** Builds the track candidates of one track group for a renderer. */
fun interface ChannelMapBuilder {
    /**
     * group and supports may be null; index is the renderer index.
     */
    fun buildChannelMap(index: Int, group: TrackBundle?, supports: IntArray?): ObjectList
}

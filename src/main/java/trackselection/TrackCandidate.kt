package trackselection

import media.TrackBundle

/** One selectable track: renderer [index], its group, its place in the group and its support level. */
data class TrackCandidate(val index: Int, val group: TrackBundle, val trackIndex: Int, val settings: SelectionSettings, val support: Int)

package trackselection

/** The parameters of a track selection. */
class SelectionSettings

package menu

/** The menu being built. */
class OptionsMenu

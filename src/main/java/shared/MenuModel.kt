package shared

/** A menu being built. */
class MenuModel

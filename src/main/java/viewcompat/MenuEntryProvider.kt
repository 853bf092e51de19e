package viewcompat

/** A provider of menu entries registered with a menu host. */
interface MenuEntryProvider

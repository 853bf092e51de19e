package locationplugin

/** Holds the location plug-in's state. */
class LocationServiceHolder(@JvmField val locationState: Any?)

package registry

/** Holds the messaging client that calls go to. */
class ObserverRegistry(val delegate: Any?)

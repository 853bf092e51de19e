package core

/** What a [services.DependentService] is built on. */
class Dependency

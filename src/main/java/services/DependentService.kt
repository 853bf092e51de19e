package services

import core.Dependency

/** A service built on its dependency. */
class DependentService(@JvmField val dependency: Dependency)

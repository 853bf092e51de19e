package pigeon

/** Registrar of the pigeon APIs. */
open class PigeonRegistrar

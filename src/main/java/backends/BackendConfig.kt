package backends

/** Configuration of the transport backends. */
class BackendConfig

package app.core

/** Data handed on with a new subscription. */
class Payload

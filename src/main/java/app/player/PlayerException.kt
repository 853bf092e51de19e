package app.player

/** Error of a player component, thrown while it handles a message. */
class PlayerException(message: String) : Exception(message)

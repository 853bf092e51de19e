package events

/** Video-call states, sent to Dart by name. */
@Suppress("EnumEntryName")
enum class CallEvent { wait, loggedIn, loggedOut, error, streamLost, otherUserJoined }

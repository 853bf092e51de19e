package usecase

/** The session config of a use case. */
class SessionSetup

package usecase

/** The config of a use case. */
class UseCaseSettings

package usecase

/**
 * Holds no fields or behavior.
 */
class StreamSpecification

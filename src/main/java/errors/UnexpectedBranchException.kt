package errors

/** A value reached a branch that none of its cases covers. */
class UnexpectedBranchException : IllegalStateException()

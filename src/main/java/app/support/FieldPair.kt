package app.support

/** Two values kept together. */
class FieldPair(val first: Any?, val second: Any?)

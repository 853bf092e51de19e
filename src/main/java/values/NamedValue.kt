package values

/** A value that carries a name. */
class NamedValue(val name: String)

package common

/** Three values, readable as fields from Java. */
class Triple(@JvmField val first: Any?, @JvmField val second: Any?, @JvmField val third: Any?)

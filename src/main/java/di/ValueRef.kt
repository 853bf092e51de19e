package di

/** Holds a value. */
class ValueRef(@JvmField val value: Any?)

package manifest

/** [length] bytes from [start] of the resource that [referenceUri] names. */
class RangedUri(val referenceUri: String, val start: Long, val length: Long)

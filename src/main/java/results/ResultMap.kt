package results

/** A result sent to Dart, by key. */
class ResultMap : HashMap<String, Any?>()

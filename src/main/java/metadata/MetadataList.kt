package metadata

/** Decoded metadata entries. */
class MetadataList(@JvmField val entries: List<Any>)

package load

/** What a media load fetched: its data type (media, manifest, ...). */
class LoadData(@JvmField val dataType: Int)

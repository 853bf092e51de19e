package manifest

/** A media representation served from [baseUrls]; [cacheKey] is null when the manifest gives none. */
class Representation(val baseUrls: List<BaseUrl>, private val cacheKey: String?) {
    /**
     * One base URL; a representation may list several.
     */
    class BaseUrl(val url: String)

    fun getCacheKey() = cacheKey
}

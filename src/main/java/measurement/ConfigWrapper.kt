package measurement

/** Remote flag values by flag name, or "package/name" for one package. */
class ConfigWrapper {
    @JvmField val overrides = HashMap<String, String>()

    /**
     * A package-scoped override beats the global one, e.g. "a.b/x" over "x"; a null package looks
     * up "null/x".
     */
    fun get(packageName: String?, name: String) = overrides["$packageName/$name"] ?: overrides[name]
}

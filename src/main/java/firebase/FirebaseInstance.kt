package firebase

/** A Firebase app, kept by name ("[DEFAULT]" for the default one) while not deleted. */
class FirebaseInstance(val name: String?, val options: Map<String, String>, private val dataCollectionDefault: Boolean = true) {
    var deleted = false

    init {
        // Registered on construction; a second app with the same name replaces the first.
        apps[name] = this
    }

    fun checkNotDeleted() = check(!deleted) { "FirebaseApp was deleted" }

    fun isDataCollectionDefaultEnabled() = dataCollectionDefault

    companion object {
        @JvmField
        val apps = HashMap<String?, FirebaseInstance>()

        @JvmStatic
        fun getDefaultInstance() = checkNotNull(apps["[DEFAULT]"]) { "Default FirebaseApp is not initialized" }
    }
}

package firebasecore

/** A Firebase app as Dart sees it. */
class FirebaseOptionsResult {
    /**
     * These lateinit fields throw if read before they are set.
     */
    lateinit var name: String
    lateinit var options: Map<String, String>
    var isAutomaticDataCollectionEnabled = false
    lateinit var pluginConstants: Map<String, Any>
}

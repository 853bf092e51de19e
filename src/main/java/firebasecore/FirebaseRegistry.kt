package firebasecore

import firebase.FirebaseInstance

/** The core plug-in's view of the Firebase apps. */
object FirebaseRegistry {
    /**
     * The same map, not a copy; changes show in both.
     */
    @JvmField
    val appCache = FirebaseInstance.apps

    /** The options as the map sent to Dart. */
    @JvmStatic
    fun toOptions(options: Map<String, String>): Map<String, String> = HashMap(options)
}

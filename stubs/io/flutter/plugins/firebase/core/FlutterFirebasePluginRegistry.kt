// Stand-in for FlutterFire's plug-in registry: each registered plug-in's constants for an app.
package io.flutter.plugins.firebase.core

import firebase.FirebaseInstance
import tasks.PendingResultImpl

class FlutterFirebasePluginRegistry {
    companion object {
        @JvmField
        val plugins = LinkedHashMap<String, (FirebaseInstance) -> Map<String, Any>>()

        @JvmStatic
        fun getPluginConstantsForFirebaseApp(app: FirebaseInstance) = PendingResultImpl().apply {
            try {
                setResult(plugins.mapValues { it.value(app) })
            } catch (e: Exception) {
                setException(e)
            }
        }
    }
}

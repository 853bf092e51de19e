package crashlytics

import firebase.FirebaseInstance

/** Crashlytics' collection switch: [collectionEnabled] once set, else the app's data-collection default. */
class CrashlyticsCollector {
    /**
     * Null means never set, so the app default decides; false overrides it.
     */
    var collectionEnabled: Boolean? = null

    companion object {
        @JvmStatic
        fun isCollectionEnabled(collector: CrashlyticsCollector, app: FirebaseInstance) =
            collector.collectionEnabled ?: app.isDataCollectionDefaultEnabled()
    }
}

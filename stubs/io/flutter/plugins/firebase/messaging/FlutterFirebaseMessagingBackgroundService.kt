// Stand-in for firebase_messaging's background service: messages wait in B until the background isolate (C) is ready.
package io.flutter.plugins.firebase.messaging

import android.content.Intent
import app.camera.support.CameraUtils

class FlutterFirebaseMessagingBackgroundService : JobIntentService() {
    /** Started for a background message before any activity ran, it sets the app context first. */
    override fun onCreate() {
        super.onCreate()
        // No background isolate is started here; the plug-in's service starts one when created.
        if (CameraUtils.appContext == null) CameraUtils.appContext = applicationContext
    }

    companion object {
        @JvmField val B = ArrayList<Intent>()
        @JvmField val C = FlutterFirebaseMessagingBackgroundExecutor()

        /** The isolate is ready: the queued messages go to it. */
        @JvmStatic
        fun onInitialized() = synchronized(B) {
            for (intent in B) C.executeDartCallbackInBackgroundIsolate(intent, null)
            B.clear()
        }
    }
}

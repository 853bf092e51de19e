// Stand-in for firebase_messaging's background service: messages wait in B until the background isolate (C) is ready.
package io.flutter.plugins.firebase.messaging

import android.content.Intent

class FlutterFirebaseMessagingBackgroundService : JobIntentService() {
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

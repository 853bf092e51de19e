package runtime

import android.content.Intent
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import java.util.concurrent.CountDownLatch

/** On the main thread, hands a message to the background Dart handler; [latch] counts down once it is handled (only kind 19 is used). */
class TaskRunnable(private val intent: Intent, kind: Int, private val latch: CountDownLatch) : Runnable {
    /**
     * The latch is handed on and counts down once handling finishes, so anything awaiting it
     * blocks until then.
     */
    override fun run() = FlutterFirebaseMessagingBackgroundService.C.executeDartCallbackInBackgroundIsolate(intent, latch)
}

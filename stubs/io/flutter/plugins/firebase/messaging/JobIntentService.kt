// Stand-in for firebase_messaging's JobIntentService: work intents queued (y, or the job engine u) and handled one by one on a background thread.
package io.flutter.plugins.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.Handler
import app.dispatch.DispatchTask
import common.Triple
import jobs.JobEngine
import jobs.WorkItem

abstract class JobIntentService : Service() {
    @JvmField var u: JobEngine? = null
    @JvmField val y = ArrayList<WorkItem>()
    private var processing = false

    override fun onCreate() {
        super.onCreate()
        u = JobEngine(this)
    }

    override fun onBind(intent: Intent) = u?.binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        synchronized(y) {
            // Queued on every API level here; the real service queues start commands only below
            // API 26.
            y.add(object : WorkItem {
                override fun getIntent() = intent ?: Intent()
                override fun complete() = stopSelf(startId)
            })
        }
        startProcessor()
        return START_REDELIVER_INTENT
    }

    /** Starts the background processor unless it runs; call on the main thread. */
    fun startProcessor() {
        if (processing) return
        processing = true
        Thread(DispatchTask(Triple(null, Handler(mainLooper), this), 7)).start()
    }

    /** The processor found no work left; work queued since starts it again. */
    fun c() {
        processing = false
        if (synchronized(y) { y.isNotEmpty() }) startProcessor()
    }
}

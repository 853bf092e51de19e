package jobs

import android.app.job.JobWorkItem

/** A JobScheduler work item; completing it completes it on the engine's job. */
class JobWorkItemWrapper(private val engine: JobEngine, private val item: JobWorkItem) : WorkItem {
    override fun getIntent() = item.intent

    override fun complete() {
        // Once the job has stopped, params is null and the completion is skipped.
        synchronized(engine.lock) { engine.params?.completeWork(item) }
    }
}

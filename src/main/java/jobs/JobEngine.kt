package jobs

import android.app.job.JobParameters
import android.app.job.JobServiceEngine
import io.flutter.plugins.firebase.messaging.JobIntentService

/** The JobScheduler side of a job intent service: the running job's parameters, whose work comes first. */
class JobEngine(@JvmField val service: JobIntentService) : JobServiceEngine(service) {
    @JvmField val lock = Any()
    @JvmField var params: JobParameters? = null

    override fun onStartJob(params: JobParameters): Boolean {
        // Set under the lock that work items complete under.
        synchronized(lock) { this.params = params }
        service.startProcessor()
        // true: the job keeps running after this returns, until its work is done.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        // Cleared so later completions skip this job; true asks the scheduler to reschedule.
        synchronized(lock) { this.params = null }
        return true
    }
}

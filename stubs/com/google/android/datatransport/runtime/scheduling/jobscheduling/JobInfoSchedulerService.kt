// Stand-in for datatransport's JobInfoSchedulerService: the job service whose scheduled uploads finish their jobs.
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.app.job.JobParameters
import android.app.job.JobService

open class JobInfoSchedulerService : JobService() {
    override fun onStartJob(params: JobParameters): Boolean = false

    override fun onStopJob(params: JobParameters): Boolean = false

    companion object {
        @JvmField
        val u = 0
    }
}

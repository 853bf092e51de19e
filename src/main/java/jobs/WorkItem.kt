package jobs

import android.content.Intent

/** One queued unit of work: its intent, completed once handled. */
interface WorkItem {
    fun getIntent(): Intent

    /**
     * Call once, after the intent has been handled.
     */
    fun complete()
}

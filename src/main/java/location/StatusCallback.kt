package location

import android.os.Binder
import android.os.Parcel
import tasks.TaskSource

/** Binder the service calls back with the settings status code; it completes the task with it. */
class StatusCallback(private val completion: TaskSource) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Any transaction code completes the task with the parcel's first int.
        completion.setResult(data.readInt())
        return true
    }
}

package measurement

import app.dispatch.DispatchTask

/** Has the provider's upload job process its controller's uploads (kind 23). */
class UploadScheduler(@JvmField val controller: UploadController) {
    init {
        // Building a scheduler installs it as the job's task and replaces any earlier task.
        controller.provider.uploadJob.task = DispatchTask(this, true)
    }
}

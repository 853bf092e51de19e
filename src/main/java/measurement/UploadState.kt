package measurement

import prefs.LongPreference

/** The controller's persisted upload state. */
class UploadState(controller: UploadController) : UploadComponent(controller) {
    /**
     * Mode 0 keeps the file private to the app; an unset time reads 0.
     */
    @JvmField val firstOpenTime = LongPreference(controller.provider.context.getSharedPreferences("measurement.upload", 0), "first_open_time")
}

package measurement

/** The upload controller's device helper; it needs no setting up. */
class DeviceHelper(controller: UploadController)

package trigger

/** Asks its provider (a measurement.ConfigProvider) to schedule the upload job. */
class UploadTrigger(@JvmField val provider: Any)

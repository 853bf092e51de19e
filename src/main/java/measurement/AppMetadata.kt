package measurement

/** What the measurement service is told about the app. */
class AppMetadata(@JvmField val packageName: String, @JvmField val appVersion: String?)

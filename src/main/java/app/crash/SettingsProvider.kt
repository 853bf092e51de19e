package app.crash

/** Crash-reporting settings. */
class SettingsProvider(val maxReports: Int)

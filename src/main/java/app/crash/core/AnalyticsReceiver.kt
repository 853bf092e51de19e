package app.crash.core

import app.crash.CrashHandler

/** Where breadcrumbs go: [handler] logs them. */
class AnalyticsReceiver(@JvmField val handler: CrashHandler)

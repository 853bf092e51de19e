package services

import android.content.Context

/** A service built around a context. */
class ContextService(@JvmField val context: Context)

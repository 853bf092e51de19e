package emoji

import android.content.Context

/** Starts the emoji font load with [context]. */
class FontProviderInitializer(val context: Context)

package backends

import android.content.Context

/**
 * Pairs the app context with the backend configuration to use.
 */
class BackendContext(@JvmField val context: Context, @JvmField val config: BackendConfig)

package inject

import android.content.Context

/**
 * Holds one context for its whole life; it is never replaced.
 */
class ContextHolder(@JvmField val context: Context)

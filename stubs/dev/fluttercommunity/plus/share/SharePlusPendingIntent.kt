// Stand-in for share_plus's pending-intent receiver: a holds the share target the user chose.
package dev.fluttercommunity.plus.share

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

class SharePlusPendingIntent : BroadcastReceiver() {
    /** The chooser reports the chosen target here. */
    override fun onReceive(context: Context, intent: Intent) {
        @Suppress("DEPRECATION")
        a = intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)?.flattenToString() ?: ""
    }

    companion object {
        @JvmField var a = ""
    }
}
